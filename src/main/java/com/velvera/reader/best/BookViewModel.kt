/*
 * Feeds a book screen with two LiveData values filled by asynchronous calls on the shared
 * NovelModel instance: recommendation groups, and pages of hot books. Each load passes a
 * ResponseObserver whose showData or showError sets the matching LiveData, so observers get null
 * both after an error and when the reply list is null. Hot-book paging keeps its own page counter,
 * which resetPage sets back to zero.
 */
package com.velvera.reader.best

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.ResponseObserver
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.entity.BaseBook
import com.velvera.reader.entity.Recommend

class BookViewModel : BaseViewModel<NovelModel>() {

    private var page = 0

    val recommend by lazy { MutableLiveData<List<Recommend>?>() }

    fun resetPage() {
        page = 0
    }

    // Only the newest request's reply is published: a screen rebuilt while one is loading asks again
    private var recommendRequest = 0

    fun loadRecommend(gender:String) {
        val request = ++recommendRequest
        model.loadRecommends(gender, object : ResponseObserver<List<Recommend>>() {
            override fun showData(list: List<Recommend>?) {
                if (request != recommendRequest) return
                // Groups whose getBooks() is null or empty are dropped, so a reply of three groups
                // with one empty publishes two.
                recommend.value =
                    list?.filter { !it.getBooks().isNullOrEmpty() }
            }

            override fun showError(e: Throwable?) {
                if (request != recommendRequest) return
                recommend.value = null
            }
        })
    }

    override fun createModel(): NovelModel {
        return NovelModel.instance
    }

    val bookList by lazy { MutableLiveData<List<BaseBook>?>() }

    fun loadBookList(gender: String) {
        // The page is raised before the request goes out, so after resetPage the first call asks
        // for page 1 and the next for page 2. The counter still advances when the call reports an
        // error.
        model.loadHotBooks(gender, ++page,object :ResponseObserver<List<BaseBook>>(){
            override fun showData(list: List<BaseBook>?) {
                bookList.value = list
            }

            override fun showError(e: Throwable?) {
                bookList.value = null
            }
        })
    }
}
