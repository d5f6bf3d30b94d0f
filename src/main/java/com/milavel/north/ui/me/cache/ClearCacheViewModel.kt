/*
 * Finds which history books have a cached chapter with content, records the length of each one's
 * cache file, and publishes them through the books LiveData, largest cache first. clearCache
 * deletes the caches of the given entries and then calls loadCacheBooks again so the list
 * refreshes. Both operations show a loading message first and hide it in both onNext and onError.
 * The ViewModel itself is the Comparator used for sorting.
 */
package com.milavel.north.ui.me.cache

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.FileUtils
import com.milavel.north.bean.CatalogChapter
import com.milavel.north.deeplink.CacheManager
import com.milavel.north.ui.reader.entity.Book
import com.velvera.base.util.subscribeAsync
import com.velvera.base.model.DefaultModel
import com.velvera.base.vm.LoadingViewModel
import com.velvera.reader.entity.BookshelfBook
import com.velvera.reader.entity.HistoryManager
import rx.Observer

class ClearCacheViewModel : LoadingViewModel<DefaultModel>(), Comparator<BookshelfBook> {

    override fun createModel(): Nothing? = null

    private val books = MutableLiveData<List<BookshelfBook>>()

    fun loadCacheBooks() {
        showLoadingMessage("正在查找缓存文件~")
        subscribeAsync("", {
            HistoryManager.readHistory()?.map {
                // A chapter counts as cached only if its content is non-empty; a book with no such
                // chapter, or with nothing returned from loadCache, gets size 0 and is dropped by
                // the filter below.
                val chapter = Book.loadCache(it)?.chapters?.find { chapter -> !chapter.content.isNullOrEmpty() }
                if (chapter == null) {
                    //没有缓存
                    it.cacheSize = 0
                } else {
                    //缓存过
                    it.cacheSize = FileUtils.getLength(
                        CacheManager.getInstance().getCachePath(Book.getCacheName(it))
                    )
                }
                it
            }?.filter { it.cacheSize > 0 }?.sortedWith(this)
        }, object : Observer<List<BookshelfBook>?> {
            override fun onNext(t: List<BookshelfBook>?) {
                hideLoading()
                getBooks().value = t
            }

            override fun onError(e: Throwable?) {
                hideLoading()
                // On failure the list is set to null rather than left holding the old entries.
                getBooks().value = null
            }

            override fun onCompleted() {}
        })
    }

    fun clearCache(list: List<CatalogChapter>?) {
        showLoadingMessage("正在清除缓存~")
        subscribeAsync("", {
            // Entries that are not BookshelfBook instances are skipped without error.
            list?.forEach {
                (it as? BookshelfBook)?.let { book -> Book.clearCache(book) }

            }
            true
        }, object : Observer<Boolean?> {
            override fun onNext(t: Boolean?) {
                hideLoading()
                // Reloads after success and after error alike, so the list shows whatever caches
                // actually remain.
                loadCacheBooks()
            }

            override fun onError(e: Throwable?) {
                hideLoading()
                loadCacheBooks()
            }

            override fun onCompleted() {}
        })
    }

    fun getBooks(): MutableLiveData<List<BookshelfBook>> {
        return books
    }

    override fun compare(o1: BookshelfBook, o2: BookshelfBook): Int {
        //by缓存和时间排序
        val i = o2.cacheSize.compareTo(o1.cacheSize)
        // Cache size sorts descending and ties fall back to lastWatchTime, also descending: two
        // books of equal size list the one with the higher lastWatchTime first.
        return if (i == 0) {
            o2.lastWatchTime.compareTo(o1.lastWatchTime)
        } else {
            i
        }

    }
}
