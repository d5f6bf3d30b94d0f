/*
 * Runs a book search for the screen and publishes ranked results through searchResult. search logs
 * an analytics event, records the keyword and queries NovelModel. A non-empty reply goes to
 * sortResults, which scores each book against the keyword in the background and posts the list
 * with the most similar books first. A null value in searchResult marks a failed search.
 */
package com.milavel.north.ui.search.book

import androidx.lifecycle.MutableLiveData
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.blankj.utilcode.util.Utils
import com.velvera.base.net.ResponseObserver
import com.velvera.base.util.subscribeAsync
import com.velvera.base.util.toSimplified
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.entity.BaseBook
import rx.Subscriber

class SearchBookViewModel : BaseViewModel<NovelModel>() {

    /**
     * Observers get either a sorted list or null, never an empty list from this class.
     */
    val searchResult by lazy { MutableLiveData<List<BaseBook>>() }
    var keyword: String = ""
        private set

    override fun createModel(): NovelModel {
        return NovelModel
    }

    fun search(title: String) {
        AppsFlyerLib.getInstance().logEvent(
            Utils.getApp(),
            AFInAppEventType.SEARCH, mapOf(
                AFInAppEventParameterName.SEARCH_STRING to title,
            )
        )
        // Stored first because sortResults reads keyword when the results arrive, to score
        // similarity.
        keyword = title
        // The query goes out in simplified form, while keyword keeps the text as the user typed
        // it.
        model.searchBooks(title.toSimplified(), object : ResponseObserver<List<BaseBook>>(this@SearchBookViewModel) {
            override fun showData(list: List<BaseBook>?) {
                // An empty or missing reply is sent down the observer's error path instead of
                // posting an empty list.
                if (list.isNullOrEmpty()) onError(null) else sortResults(list)
            }

            override fun showError(e: Throwable?) {
                searchResult.value = null
            }
        })
    }

    private fun sortResults(list: List<BaseBook>) {
        showLoading()
        // Taken now, so a search started while the job runs does not change the scores.
        val key = keyword
        // Rank results by similarity to the search keyword, most similar first
        subscribeAsync("", {
            list.forEach { it.calSimilarity(key) }
            // sortedByDescending returns a new list, and its stable sort keeps books with equal
            // similarity in server order. This list is what reaches onNext.
            list.sortedByDescending { it.similarity }
        }, object : Subscriber<List<BaseBook>>() {
            override fun onError(e: Throwable?) {
                // Both outcomes call hideLoading, matching the showLoading call at the start of
                // sortResults.
                hideLoading()
                searchResult.value = null
            }

            override fun onNext(t: List<BaseBook>?) {
                hideLoading()
                searchResult.value = t
            }

            override fun onCompleted() {}
        })
    }

}
