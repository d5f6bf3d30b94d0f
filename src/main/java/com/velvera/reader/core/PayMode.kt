/*
 * Persisted integer mode, where 1 means pay mode and 0 is the default when nothing is stored;
 * changes are saved to ConfigPrefs and published on a lazily created LiveData.
 */
package com.velvera.reader.core

import androidx.lifecycle.MutableLiveData
import com.velvera.base.model.DefaultModel
import com.velvera.base.util.ConfigPrefs
import com.velvera.base.vm.BaseViewModel
import kotlin.jvm.JvmStatic

object PayMode : BaseViewModel<DefaultModel>() {

    private var payMode = ConfigPrefs.getInt("PayMode.payMode", 0)
    private val payModeChanged = lazy { MutableLiveData<Int>() }

    init {
        // postValue delivers the loaded mode asynchronously on the main thread, whichever thread
        // first touches the object.
        getPayModeChanged().postValue(payMode)
    }

    @JvmStatic
    fun isPayMode() = payMode == 1

    private fun setPayMode(mode : Int) {
        if (payMode != mode) {
            payMode = mode
            ConfigPrefs.putInt("PayMode.payMode", payMode)
            // Unlike init, this uses setValue, so updates must come from the main thread.
            getPayModeChanged().value = payMode
        }
    }

    // Applies the value only when it is an Int
    @JvmStatic
    fun updatePayMode(value: Any?) {
        (value as? Int)?.let { setPayMode(it) }
    }

    fun getPayModeChanged(): MutableLiveData<Int> {
        return payModeChanged.value
    }
}
