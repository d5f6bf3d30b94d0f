package com.velvera.reader.best.category

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.ResponseObserver
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.entity.BaseBook
import com.velvera.reader.entity.BookInfo

class AllCategoryViewModel : BaseViewModel<NovelModel>() {

    // region model和live data等
    private var page = 0

    private val classList = MutableLiveData<List<BookInfo>>()
    private val bookList = MutableLiveData<List<BaseBook>>()

    /**
     * Call before loading a new filter combination so paging starts again from the first page.
     */
    fun resetPage() {
        page = 0
    }

    override fun createModel(): NovelModel = NovelModel.instance
    // endregion

    // region 获取数据
    /**
     * 加载小说分类
     */
    fun loadClassList(gender: String) {
        // The "0" argument is passed unchanged; observers receive null on error instead of a list.
        model.loadClassItems(gender, "0", object : ResponseObserver<List<BookInfo>>(this) {
            override fun showData(t: List<BookInfo>?) {
                classList.value = t
            }

            override fun showError(e: Throwable?) {
                classList.value = null
            }
        })
    }

    /**
     * 加载分类对应的小说数据
     */
    fun loadBookList(gender: String, classId: String, status: String) {
        // page is incremented before the call, so the first request after resetPage asks for page
        // 1.
        val requested = ++page
        model.loadBooksByStatus(gender, classId, status, requested, object : ResponseObserver<List<BaseBook>>() {
            override fun showData(t: List<BaseBook>?) {
                bookList.value = t
            }

            override fun showError(e: Throwable?) {
                // null signals a failed load to observers, as distinct from an empty list; the
                // page is asked for again on retry unless paging started over meanwhile.
                if (page == requested) page--
                bookList.value = null
            }
        })
    }

    fun getClassList() = classList
    fun getBookList() = bookList
    // endregion
}
