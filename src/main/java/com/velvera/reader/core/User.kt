/*
 * Caches the user's balance details and auto-unlock setting in a singleton and exposes changes
 * through LiveData. refreshDetail loads the balance from NovelModel, stores the detail, posts it
 * on detailChanged, and sets balance, which notifies balanceChanged only when the value changes.
 * detailBalance and hasEnoughBalance read these cached values, treating missing data as 0.
 * autoUnlock is read from ConfigPrefs once at startup and written back on every change.
 */
package com.velvera.reader.core

import androidx.lifecycle.MutableLiveData
import com.velvera.base.model.DefaultModel
import com.velvera.base.net.ResponseObserver
import com.velvera.base.util.ConfigPrefs
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.entity.BaseBook
import com.velvera.reader.entity.UserBalance
import kotlin.jvm.JvmStatic

object User : BaseViewModel<DefaultModel>() {
    private val detailChangedLazy = lazy { MutableLiveData<UserBalance>() }
    val detailChanged get() = detailChangedLazy.value

    private val balanceChangedLazy = lazy { MutableLiveData<Int>() }
    val balanceChanged get() = balanceChangedLazy.value

    /**
     * Defaults to 0 when nothing is stored; the setter persists and emits only when the value
     * differs.
     */
    var autoUnlock = ConfigPrefs.getInt("autoUnlock", 0)
        set(value) {
            if (field != value) {
                field = value
                ConfigPrefs.putInt("autoUnlock", value)
                autoUnlockChanged.value = value
            }
        }
    private val autoUnlockChangedLazy = lazy { MutableLiveData<Int>() }
    val autoUnlockChanged get() = autoUnlockChangedLazy.value


    private val bookCachedLazy = lazy { MutableLiveData<BaseBook>() }
    val bookCached get() = bookCachedLazy.value

    private var detail: UserBalance? = null

    @JvmStatic
    val detailBalance: Int
        get() = detail?.balance ?: 0

    /**
     * Stays null until a balance response arrives, and is set to null again if a response has no
     * body.
     */
    private var balance: Int? = null
        set(value) {
            if (field != value) {
                field = value
                balanceChanged.value = value
            }
        }

    @JvmStatic
    fun setAutoFlag() {
        refreshDetail()
        // The refresh is asynchronous, so this flag changes before it finishes; 1 is kept, while
        // any other value, such as 0, becomes 3.
        if (autoUnlock != 1) autoUnlock = 3
    }

    @JvmStatic
    fun hasEnoughBalance(cost: Int): Boolean {
        // With no balance loaded yet, a cost of 0 passes but a cost of 5 fails.
        return (balance ?: 0) >= cost
    }

    @JvmStatic
    fun refreshDetail() {
        NovelModel.instance.loadUserBalance(object : ResponseObserver<UserBalance>() {
            override fun showData(body: UserBalance?) {
                detail = body
                // Unlike balance, this emits on every response, even an unchanged or null one.
                detailChanged.value = body
                balance = body?.balance
            }

            override fun showError(e: Throwable?) {

            }
        })
    }
}
