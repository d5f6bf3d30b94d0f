/*
 * Backs the search screen with two LiveData streams: hot search entries fetched through
 * NovelModel, and a keyword history stored in ConfigPrefs as a JSON string list. The history
 * methods run their prefs work inside subscribeAsync blocks and publish what each block returns
 * through an Observer into the history LiveData. Add and delete therefore rewrite the whole stored
 * list on every call. Errors from those blocks go to empty onError handlers and are ignored.
 */
package com.milavel.north.ui.search

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.velvera.base.model.DefaultModel
import com.velvera.base.net.ResponseObserver
import com.velvera.base.util.ConfigPrefs
import com.velvera.base.util.subscribeAsync
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.entity.TitleEntry
import rx.Observer

class SearchViewModel : BaseViewModel<DefaultModel>() {

    // Search history is stored as a JSON list of strings under this key.
    private val searchHistoryKey = "SearchViewModel.searchHistory"

    /**
     * Created on first access, so every getHotSearchData call returns the same LiveData instance.
     */
    private val hotSearchLazy: Lazy<MutableLiveData<List<TitleEntry>>> = lazy {
        MutableLiveData()
    }

    private val searchHistoryLazy: Lazy<MutableLiveData<List<String>>> = lazy {
        MutableLiveData()
    }

    fun getHotSearchData(): MutableLiveData<List<TitleEntry>> {
        return hotSearchLazy.value
    }

    fun getSearchHistoryData(): MutableLiveData<List<String>> {
        return searchHistoryLazy.value
    }

    /**
     * On failure the LiveData is set to null, the same value a null response gives, so observers
     * cannot tell an error from an empty result.
     */
    fun loadHotSearch() {
        NovelModel.loadSearchRecommends(object : ResponseObserver<List<TitleEntry>>() {
            override fun showData(data: List<TitleEntry>?) {
                getHotSearchData().value = data
            }

            override fun showError(e: Throwable?) {
                getHotSearchData().value = null
            }
        })
    }

    /**
     * Removes the stored key, then clears the LiveData to null; the true returned by the block
     * only serves to trigger onNext.
     */
    fun clearSearchHistory() {
        subscribeAsync("", {
            ConfigPrefs.remove(searchHistoryKey)
            true
        }, object : Observer<Boolean> {
            override fun onNext(t: Boolean?) {
                getSearchHistoryData().value = null
            }

            override fun onError(e: Throwable) {
            }

            override fun onCompleted() {
            }
        })
    }

    fun getSearchHistory() {
        subscribeAsync("", {
            // runCatching turns a parse failure into null, so a missing or malformed prefs value
            // reaches observers as null rather than as an error.
            kotlin.runCatching {
                GsonUtils.fromJson(ConfigPrefs.getString(searchHistoryKey, ""), GsonUtils.getListType(String::class.java))
                        as List<String>?
            }.getOrNull()
        }, object : Observer<List<String>?> {
            override fun onNext(t: List<String>?) {
                getSearchHistoryData().value = t
            }

            override fun onError(e: Throwable) {
            }

            override fun onCompleted() {
            }
        })
    }

    fun deleteSearchHistory(keyword: String) {
        subscribeAsync("", {
            val data = kotlin.runCatching {
                GsonUtils.fromJson(ConfigPrefs.getString(searchHistoryKey, ""), GsonUtils.getListType(String::class.java))
                        as List<String>?
            }.getOrNull()
            // Copies into a mutable list because the parsed list may be null; remove drops only
            // the first match, e.g. [a, b] without a gives [b], which is stored and published.
            mutableListOf<String>()
                    .apply {
                        data?.let {
                            addAll(it)
                        }
                        remove(keyword)
                        ConfigPrefs.putString(searchHistoryKey, GsonUtils.toJson(this))
                    }
        }, object : Observer<List<String>?> {
            override fun onNext(t: List<String>?) {
                getSearchHistoryData().value = t
            }

            override fun onError(e: Throwable) {
            }

            override fun onCompleted() {
            }
        })
    }

    fun addSearchHistory(keyword: String) {
        subscribeAsync("", {
            val data = kotlin.runCatching {
                GsonUtils.fromJson(ConfigPrefs.getString(searchHistoryKey, ""), GsonUtils.getListType(String::class.java))
                        as List<String>?
            }.getOrNull()
            mutableListOf<String>()
                    .apply {
                        data?.let {
                            addAll(it)
                        }
                        // Removing before inserting keeps each keyword once and moves a repeat to
                        // the front, e.g. [b, a] plus a gives [a, b].
                        remove(keyword)
                        add(0, keyword)
                        ConfigPrefs.putString(searchHistoryKey, GsonUtils.toJson(this))
                    }
        }, object : Observer<List<String>?> {
            override fun onNext(t: List<String>?) {
                getSearchHistoryData().value = t
            }

            override fun onError(e: Throwable) {
            }

            override fun onCompleted() {
            }
        })
    }
}
