/*
 * Loads the male and female category lists with two requests through NovelModel and merges them
 * into one LiveData list. Each successful request tags its books with their gender and stores them
 * through setMaleList or setFemaleList, and both of those call setClassList. setClassList
 * publishes only when both lists are non-empty, so it does not matter which response arrives
 * first. An empty or failed response publishes null and hides the loading state.
 */
package com.velvera.reader.best

import androidx.lifecycle.MutableLiveData
import com.north.xstt.R
import com.velvera.base.net.ResponseObserver
import com.velvera.base.util.getStringRes
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.entity.BookInfo
import com.velvera.reader.entity.Gender
import com.velvera.reader.entity.GenderPrefs

class GenreViewModel : BaseViewModel<NovelModel>() {
    override fun createModel(): NovelModel = NovelModel
    private var female: List<BookInfo>? = null
    private var male: List<BookInfo>? = null
    fun loadClasses() {
        showLoading()
        // A reload waits for both lists again
        male = null
        female = null
        // Neither request waits on the other; the merged list is published by whichever success
        // call finds both lists filled.
        loadMale()
        loadFemale()
    }

    private fun loadMale() {
        model.loadClassItems(
            Gender.MALE.value,
            "0",
            object : ResponseObserver<List<BookInfo>>() {
                override fun showData(data: List<BookInfo>?) {
                    // An empty list is treated like a failure, so male stays null and nothing
                    // merged is published for this load.
                    if (data.isNullOrEmpty()) {
                        showError(null)
                    } else {
                        data.forEach {
                            it?.gender = Gender.MALE
                        }
                        setMaleList(data)
                    }
                }

                override fun showError(error: Throwable?) {
                    // Publishing null tells observers the load failed; if the female request
                    // succeeds later, setClassList finds male null and publishes nothing.
                    classList.value = null
                    hideLoading()
                }
            }
        )
    }

    private fun loadFemale() {
        model.loadClassItems(
            Gender.FEMALE.value,
            "0",
            object : ResponseObserver<List<BookInfo>>() {
                override fun showData(data: List<BookInfo>?) {
                    if (data.isNullOrEmpty()) {
                        showError(null)
                    } else {
                        data.forEach {
                            it?.gender = Gender.FEMALE
                        }
                        setFemaleList(data)
                    }
                }

                override fun showError(error: Throwable?) {
                    classList.value = null
                    hideLoading()
                }
            }
        )
    }

    /**
     * Holds either the merged list with header rows or null after a failed or empty response.
     */
    private val classList = MutableLiveData<List<BookInfo>?>()
    fun getClassList(): MutableLiveData<List<BookInfo>?> {
        return classList
    }

    fun setFemaleList(data: List<BookInfo>?) {
        female = data
        setClassList()
    }

    fun setMaleList(data: List<BookInfo>?) {
        male = data
        setClassList()
    }

    // Publishes the combined list only once both genders have loaded, the preferred gender first.
    private fun setClassList() {
        val male = male
        val female = female
        // A missing list means the other request is still pending or has failed, so nothing is
        // published yet.
        if (male.isNullOrEmpty() || female.isNullOrEmpty()) return
        val data = arrayListOf<BookInfo>()
        // Example: with 3 male and 2 female books and a female preference, the rows are the female
        // header, 2 female books, the male header and 3 male books, 7 in all.
        if (GenderPrefs.isFemale()) {
            // Header rows are plain BookInfo objects with viewType set to 1, unlike the tagged
            // books.
            data.add(BookInfo().apply {
                title = getStringRes(R.string.female)
                viewType = 1
            })
            data.addAll(female)
            data.add(BookInfo().apply {
                title = getStringRes(R.string.male)
                viewType = 1
            })
            data.addAll(male)
        } else {
            data.add(BookInfo().apply {
                title = getStringRes(R.string.male)
                viewType = 1
            })
            data.addAll(male)
            data.add(BookInfo().apply {
                title = getStringRes(R.string.female)
                viewType = 1
            })
            data.addAll(female)
        }
        classList.value = data
        // On success, loading is hidden only here, so it stays visible until both lists have
        // arrived.
        hideLoading()
    }
}
