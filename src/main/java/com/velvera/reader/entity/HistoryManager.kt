/*
 * Keeps a reading history of books as a JSON list in SharedPreferences under the key
 * "novelHistory" and publishes it through a LiveData. Each change runs inside subscribeAsync as a
 * read-modify-write: it loads the whole stored list, edits it and writes it all back. getHistory
 * reloads that list, sorts it newest first and posts it to the LiveData, and updateReading and
 * remove call it from onNext to refresh observers. Entries are matched by title and author, not by
 * id.
 */
package com.velvera.reader.entity

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.milavel.north.bean.CatalogChapter
import com.milavel.north.ui.reader.entity.Book
import com.velvera.base.net.NetUtils
import com.velvera.base.util.Time
import com.velvera.base.util.subscribeAsync
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import rx.Observer

object HistoryManager : BaseViewModel<NovelModel>() {
    /**
     * Holds the last list posted by getHistory, or null when nothing is stored or loading failed.
     */
    private val data by lazy { MutableLiveData<List<BookshelfBook>?>() }

    private fun writeHistory(list: List<BookshelfBook>?) {
        // A null list serializes to the JSON text null, which readHistory parses back to null, so
        // clear leaves the history empty rather than missing a key.
        SPUtils.getInstance()
            .put("novelHistory", NetUtils.getGson().toJson(list))
    }

    fun getHistory() {
        subscribeAsync("", {
            // Most recently read first. Yields null when readHistory finds nothing, and onNext
            // then posts null.
            readHistory()?.sortedByDescending { it.lastWatchTime }
        }, object : Observer<List<BookshelfBook>?> {
            override fun onError(e: Throwable?) {
                getHistoryLiveData().value = null
            }

            override fun onCompleted() {
            }

            override fun onNext(value: List<BookshelfBook>?) {
                getHistoryLiveData().value = value
            }
        })
    }

    fun readHistory(): ArrayList<BookshelfBook>? {
        try {
            // Any parse or read failure is swallowed, so a corrupt entry reads the same as an
            // empty history. A non-empty result is a fresh ArrayList that callers may edit and
            // write back.
            val historyBook = SPUtils.getInstance().getString("novelHistory")
            if (!historyBook.isNullOrEmpty()) {
                val list =
                    GsonUtils.fromJson<List<BookshelfBook>>(
                        historyBook,
                        GsonUtils.getListType(BookshelfBook::class.java)
                    )
                if (!list.isNullOrEmpty()) {
                    return ArrayList(list)
                }
            }
        } catch (t: Throwable) {
        }
        return null
    }

    fun clear() {
        subscribeAsync("", {
            // Cached chapter data of every stored book is cleared before the list itself is wiped.
            readHistory()?.forEach {
                Book.clearCache(it)
            }
            writeHistory(null)
        }, object : Observer<Any?> {
            override fun onError(e: Throwable?) {
            }

            override fun onCompleted() {
            }

            override fun onNext(value: Any?) {
            }
        })
    }

    override fun createModel(): NovelModel {
        return NovelModel
    }

    fun updateReading(book: Book?, notifyObservers: Boolean) {
        subscribeAsync("", {
            // 如果为空创建
            val list = readHistory() ?: ArrayList()
            if (book != null) {
                // Title and author together identify a book, so the same title by another author
                // becomes a separate entry.
                val find = list.find { it.title == book.title && it.author == book.author }
                if (find != null) {
                    find.readChapterTitle = book.currentChapter?.chapterTitle
                    find.updateChapterTitle = getLastChapterTitle(book)
                    // This timestamp is the key getHistory sorts by, which moves the book to the
                    // top of the history.
                    find.lastWatchTime = Time.getServerTime()
                    //更新
                    writeHistory(list)
                } else {
                    val bookshelfBook = BookshelfBook()
                    bookshelfBook.id = book.id
                    bookshelfBook.updateChapterTitle = getLastChapterTitle(book)
                    bookshelfBook.title = book.title
                    bookshelfBook.author = book.author
                    bookshelfBook.cover = book.cover
                    bookshelfBook.readChapterTitle = book.currentChapter?.chapterTitle
                    bookshelfBook.lastWatchTime = Time.getServerTime()
                    list.add(bookshelfBook)
                    writeHistory(list)
                }
                // A non-null result is what reaches onNext; returning null when book
                // is null skips the refresh.
                return@subscribeAsync true
            }
            null
        }, object : Observer<Any?> {
            override fun onError(e: Throwable?) {

            }

            override fun onCompleted() {

            }

            override fun onNext(value: Any?) {
                // With notifyObservers false, the change is only written to storage and the
                // LiveData keeps its old value until the next getHistory.
                if (notifyObservers) {
                    getHistory()
                }
            }
        })
    }

    fun remove(iBook: List<CatalogChapter>?) {
        // Only BookshelfBook items can be removed; other entries are silently dropped, and a
        // null list returns early.
        val books = iBook?.mapNotNull { it as? BookshelfBook } ?: return
        if (books.isNullOrEmpty()) return
        subscribeAsync("", {
            books.forEach { item ->
                Book.clearCache(item)
                // Storage is re-read and rewritten once per removed book, so removing three books
                // means three full reads and three full writes.
                readHistory()?.let {
                    it.removeAll { history -> history.title == item.title && history.author == item.author }
                    writeHistory(it)
                }
            }
        }, object : Observer<Any?> {
            override fun onError(e: Throwable?) {
            }

            override fun onCompleted() {
            }

            override fun onNext(value: Any?) {
                // Always refreshes the LiveData after removal, even when none of the books matched
                // a stored entry.
                getHistory()
            }

        })
    }

    fun getHistoryLiveData(): MutableLiveData<List<BookshelfBook>?> {
        return data
    }
}
