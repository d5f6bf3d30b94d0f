package com.milavel.north.ui.bookshelf.manage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.milavel.north.bean.BookshelfGroup
import com.milavel.north.bean.CatalogChapter
import com.north.xstt.R
import com.velvera.base.net.ResponseObserver
import com.velvera.base.util.Time
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.entity.CollectManager

/**
 * Removes books from the bookshelf: from the server's shelf first, then, once that succeeds, from
 * the local one (as the detail screen does for one book).
 */
class BookshelfManageViewModel : BaseViewModel<NovelModel>() {
    private val removeResult by lazy { MutableLiveData<Long>() }

    override fun createModel(): NovelModel = NovelModel

    /** Set to the time of each removal that went through. */
    fun removeResult(): LiveData<Long> = removeResult

    /**
     * A null list, or one that expands to no books, does nothing: no request is sent and no toast
     * is shown.
     */
    fun removeBooks(list: List<CatalogChapter>?) {
        // A checked group stands for all its books
        val books = BookshelfGroup.toList(list ?: return).map {
            // Missing fields are sent as empty strings rather than null.
            mapOf("id" to it.id.orEmpty(), "title" to it.title.orEmpty(), "author" to it.author.orEmpty(), "cover" to it.cover.orEmpty())
        }
        if (books.isEmpty()) return
        model.saveBooksToShelf(books, object : ResponseObserver<Any>(this) {
            override fun showData(data: Any?) {
                ToastUtils.showShort(R.string.remove_from_library_success)
                // The local shelf changes only after the server reply succeeds; on error it is
                // left as it was.
                CollectManager.delCollect(books)
                removeResult.value = Time.getServerTime()
            }

            override fun showError(e: Throwable?) {
                ToastUtils.showShort(R.string.remove_from_library_failed)
            }
        })
    }
}
