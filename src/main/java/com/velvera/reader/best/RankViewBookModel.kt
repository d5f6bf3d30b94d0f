/*
 * Asks NovelModel for a ranked book list filtered by gender, rank, class and period, and gives
 * each answer to observers through bookList. Each result replaces the previous value rather than
 * adding to it, and a failed request posts null, so observers must treat null as an error.
 */
package com.velvera.reader.best

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.ResponseObserver
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.entity.BaseBook

class RankViewBookModel : BaseViewModel<NovelModel>() {
    // Counter sent with each request; loadBooks starts it over, fetchBooks advances it
    private var requestId = 0
    val bookList by lazy { MutableLiveData<List<BaseBook>>() }

    override fun createModel() = NovelModel.instance

    fun loadBooks(gender: String, rankId: String, classId: String, period: String) {
        requestId = 0
        fetchBooks(gender, rankId, classId, period)
    }

    fun fetchBooks(gender: String, rankId: String, classId: String, period: String) {
        // Pre-increment: after loadBooks the first request sends 1, and each later fetchBooks call
        // sends 2, 3 and so on.
        val rid = ++requestId
        model.loadRankBooks(
            gender,
            rankId,
            classId,
            period,
            rid,
            object : ResponseObserver<List<BaseBook>>() {
                override fun showData(t: List<BaseBook>?) {
                    bookList.value = t
                }

                override fun showError(e: Throwable?) {
                    bookList.value = null
                }
            })

    }
}
