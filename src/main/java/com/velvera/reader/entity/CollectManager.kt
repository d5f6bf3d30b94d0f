/*
 * Keeps the reader's bookshelf as one shared Bookshelf, loaded lazily from the "novelCollection"
 * preference and written back after each change. Each public call packs its work into an action
 * passed to subscribeAsync with an observer that receives its result and chains to the next step.
 * Reads end in sortBookshelf, which publishes through the bookshelf LiveData, and update checks
 * post a message to bookshelfUpdate. All steps share localBookshelf and identify books by title
 * plus author.
 */
package com.velvera.reader.entity

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.milavel.north.bean.BookshelfGroup
import com.milavel.north.ui.reader.entity.Book
import com.velvera.base.net.NetUtils
import com.velvera.base.net.ResponseObserver
import com.velvera.base.util.ConfigPrefs
import com.velvera.base.util.Time
import com.velvera.base.util.subscribeAsync
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import rx.Observer

/**
 * 书架管理
 */
object CollectManager : BaseViewModel<NovelModel>() {

    /**
     * 本地书架
     */
    val localBookshelf: Bookshelf by lazy {
        // A null parse result or any thrown error falls through to an empty Bookshelf, so the
        // property is never null.
        try {
            GsonUtils.fromJson(
                ConfigPrefs.getString(
                    "novelCollection",
                    ""
                ), Bookshelf::class.java
            )?.let { return@lazy it }
        } catch (e: Throwable) {
            // 解析失败时使用空书架
        }
        Bookshelf()
    }

    /**
     * 书架
     */
    val bookshelf: MutableLiveData<List<BookshelfBook>> by lazy { MutableLiveData() }

    /**
     * 书架更新提示
     */
    val bookshelfUpdate: MutableLiveData<String> by lazy { MutableLiveData() }

    /**
     * 读取本地书架
     */
    private fun getBookshelfLocal() {
        val observer: Observer<Bookshelf?> = object : Observer<Bookshelf?> {
            override fun onCompleted() {}
            override fun onError(e: Throwable) {
                bookshelf.value = null
            }

            override fun onNext(data: Bookshelf?) {
                sortBookshelf(data)
            }

        }
        subscribeAsync("", LocalBookshelfGetter, observer)
    }

    /**
     * 获取网络书架
     */
    private fun fetchRemoteBookshelf() {
        // On success the server shelf is merged into the local one; on failure the local shelf is
        // shown instead.
        model.loadBookshelf(object : ResponseObserver<Bookshelf>() {
            override fun showData(data: Bookshelf?) {
                mergeBookshelf(data)
            }

            override fun showError(e: Throwable) {
                getBookshelfLocal()
            }
        })
    }

    private fun showNoUpdate() {
        bookshelfUpdate.setValue("暂无更新")
    }

    /**
     * 保存本地书架
     */
    private fun saveLocalBookshelf() {
        // Writes under the same key the lazy loader reads, so later loads restore this state; each
        // action that changes localBookshelf calls this afterwards.
        ConfigPrefs.putString("novelCollection", NetUtils.getGson().toJson(localBookshelf))
    }


    /**
     * 检查书籍更新
     */
    fun checkUpdate() {

        // A null or empty list means there is nothing to ask the server about; that case and any
        // error both end in the no-update message.
        val observer: Observer<List<Map<String, String?>?>?> =
            object : Observer<List<Map<String, String?>?>?> {
                override fun onCompleted() {}
                override fun onError(e: Throwable) {
                    showNoUpdate()
                }
                override fun onNext(data: List<Map<String, String?>?>?) {
                    if (!data.isNullOrEmpty()) {
                        fetchUpdateStatus(data)
                    }else{
                        showNoUpdate()
                    }
                }

            }
        subscribeAsync("", CheckUpdateAction, observer)
    }

    private fun fetchUpdateStatus(list: List<Map<String, String?>?>) {
        // A failed request is shown as no update rather than as an error.
        model.checkBookUpdates(list,
            object : ResponseObserver<List<UpdateStatus?>?>() {
                override fun showError(e: Throwable) {
                    showNoUpdate()
                }

                override fun showData(data: List<UpdateStatus?>?) {
                    updateStatus(data)
                }
            })
    }

    private fun showUpdateCount(updateCount: Int) {
        // For 3 updated books the message reads 有3本书籍更新; the local shelf is then reloaded so the
        // new updateTime values reach the list.
        bookshelfUpdate.setValue("有" + updateCount + "本书籍更新")
        refreshBookshelf(true)
    }

    private fun updateStatus(data: List<UpdateStatus?>?) {
        val action = { _: String? ->
            var updateCount = 0
            localBookshelf.books?.let {
                for (bookshelfBook in it) {
                    val foundUpdateStatus =
                        data?.find {
                            it?.title == bookshelfBook.title &&
                                    it?.author == bookshelfBook.author
                        }
                    foundUpdateStatus?.let {
                        // Strictly newer only: updateTime 200 against lastWatchTime 150 counts the
                        // book and stores 200, while 150 against 150 counts nothing.
                        if (foundUpdateStatus.getUpdateTime() > bookshelfBook.lastWatchTime) {
                            bookshelfBook.updateTime = foundUpdateStatus.getUpdateTime()
                            updateCount++
                        }
                    }
                }
            }
            saveLocalBookshelf()
            updateCount
        }

        val observer: Observer<Int?> = object : Observer<Int?> {
            override fun onCompleted() {}
            override fun onError(e: Throwable?) {
                showNoUpdate()
            }

            override fun onNext(updateCount: Int?) {
                // The elvis binds tighter than the comparison, so a null count is treated as 0 and
                // ends in the no-update message.
                if (updateCount?:0 > 0) {
                    showUpdateCount(updateCount?:0)
                } else {
                    showNoUpdate()
                }
            }
        }
        subscribeAsync("", action, observer)
    }


    /**
     * 添加到書架
     */
    fun addCollect(books: List<Map<String, String>>) {
        // The string maps become BookshelfBook objects through a Gson round trip, so their keys
        // must match the names Gson maps onto BookshelfBook.
        val action = { _: String? ->
            val list = GsonUtils.fromJson<List<BookshelfBook>>(
                GsonUtils.toJson(
                    books
                ), GsonUtils.getListType(
                    BookshelfBook::class.java
                )
            )
            (localBookshelf.books?: mutableListOf<BookshelfBook>()).let { bs ->
                for (book in list) {
                    // A book already on the shelf is skipped and keeps its reading state; new
                    // books start with the server time as lastWatchTime.
                    if (findBook(book.title, book.author) == null) {
                        book.lastWatchTime = Time.getServerTime()
                        bs.add(book)
                    }
                }
                localBookshelf.books = bs
                saveLocalBookshelf()
            }

        }
        val observer: Observer<Any> = object : Observer<Any> {
            override fun onCompleted() {}
            override fun onError(e: Throwable) {
            }

            override fun onNext(data: Any) {
                refreshBookshelf(true)
            }


        }
        subscribeAsync("", action, observer)
    }

    /**
     * 从书架删除
     */
    fun delCollect(books: List<Map<String, String>>) {
        // Removes each shelf book whose title and author both equal those of any given map; an
        // empty argument or null book list removes nothing, yet the shelf is still saved.
        val action = { _: String? ->
            localBookshelf.books?.removeAll { bs ->
                if (books.isNotEmpty()) {
                    for (book in books) {
                        if (bs.title == book["title"] &&
                            bs.author == book["author"]
                        ) {
                            return@removeAll true
                        }
                    }
                }
                false
            }
            saveLocalBookshelf()
        }

        val observer: Observer<Any> = object : Observer<Any> {
            override fun onCompleted() {}
            override fun onError(e: Throwable) {
            }

            override fun onNext(data: Any) {
                refreshBookshelf(true)
            }

        }
        subscribeAsync("", action, observer)
    }

    /**
     * 刷新书架
     *
     * @param local true仅刷新本地
     */
    fun refreshBookshelf(local: Boolean) {
        // false asks the server and merges; true only re-reads and re-sorts the local shelf.
        if (!local) {
            fetchRemoteBookshelf()
        } else {
            getBookshelfLocal()
        }
    }

    /**
     * 合并网络与本地书架（网络->本地）
     */
    private fun mergeBookshelf(bookshelfRemote: Bookshelf?) {
        // The server list decides which books remain: local books missing from it are dropped,
        // matching ones keep their local object and reading state, and a null remote shelf leaves
        // the local list empty.
        val action = { _: String? ->
            val bs: MutableList<BookshelfBook> = ArrayList()

            (bookshelfRemote?.books?:mutableListOf()).let {
                for (book in  it) {
                    // The loop has items only when bookshelfRemote is non-null, which the !!
                    // depends on; the folder comes from the remote folders map keyed by
                    // book.key().
                    val folder: String? = bookshelfRemote!!.folders?.get(book.key())
                    val found: BookshelfBook? = findBook(book.title, book.author)
                    if (found != null) {
                        found.folder = folder
                        bs.add(found)
                    } else {
                        book.folder = folder
                        // Starting lastWatchTime at the server time means the next check counts
                        // only updates later than this moment.
                        book.lastWatchTime = Time.getServerTime()
                        bs.add(book)
                    }
                }
            }

            localBookshelf.books = bs
            saveLocalBookshelf()
            localBookshelf
        }
        val observer: Observer<Bookshelf?> = object : Observer<Bookshelf?> {
            override fun onCompleted() {}
            override fun onError(e: Throwable) {
                bookshelf.value = null
            }

            override fun onNext(data: Bookshelf?) {
                sortBookshelf(data)
            }

        }
        subscribeAsync("", action, observer)
    }

    /**
     *
     * @param refresh 更新成功后是否刷新书架
     */
    fun updateReading(book: Book?, refresh: Boolean) {

        // Copies the current and last chapter titles onto the matching shelf book and stamps
        // lastWatchTime, resetting the baseline for the next update check; yields true only when a
        // match was found.
        val action = { _: String? ->
            var isUpdated = false
            if (book != null) {
                localBookshelf.books?.let {
                    val b: BookshelfBook? = findBook(book.title, book.author)
                    b?.let {
                        b.readChapterTitle = book.currentChapter?.chapterTitle
                        b.updateChapterTitle = getLastChapterTitle(book)
                        isUpdated = true
                        b.lastWatchTime = Time.getServerTime()
                        saveLocalBookshelf()
                    }
                }
            }
            isUpdated
        }

        val observer: Observer<Boolean> = object : Observer<Boolean> {
            override fun onCompleted() {}
            override fun onError(e: Throwable) {}

            override fun onNext(data: Boolean) {
                // Refreshes only when a book changed and the caller asked for it.
                if(data == true && refresh){
                    refreshBookshelf(true)
                }
            }

        }
        subscribeAsync("", action, observer)
    }

    private fun sortBookshelf(bookshelf: Bookshelf?){
        // The books are copied into a new list before BookshelfGroup.sort, so the list handed to
        // it is not the one held by localBookshelf; the sort result is what gets published.
        val action = { _: String? ->
            val bss: MutableList<BookshelfBook> = mutableListOf()
            bookshelf?.books?.let {
                for (book in it) bss.add(book)
            }
            BookshelfGroup.sort(bss)
        }
        val observer: Observer<List<BookshelfBook>?> = object : Observer<List<BookshelfBook>?> {
            override fun onCompleted() {}
            override fun onError(e: Throwable) {
                // Qualified with CollectManager because the parameter named bookshelf hides the
                // LiveData property.
                CollectManager.bookshelf.value = null
            }

            override fun onNext(data: List<BookshelfBook>?) {
                CollectManager.bookshelf.value = data
            }



        }
        subscribeAsync("", action, observer)
    }


    /**
     * 从bookshelf 查找 单本书籍
     */
    fun findBook(title: String?, author: String?): BookshelfBook? {
        // Two nulls count as equal here; returns null when the shelf has no book list.
        return localBookshelf.books?.find {
            it.title == title && it.author == author
        }
    }

    override fun createModel(): NovelModel {
        return NovelModel.instance
    }
}
