/*
 * Sends an email registration through NovelModel; on a response it shows a success toast and posts
 * the server time to successLiveData, which RegisterActivity observes.
 */
package com.milavel.north.ui.me.register

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.north.xstt.R
import com.velvera.base.model.DefaultModel
import com.velvera.base.net.ResponseObserver
import com.velvera.base.util.Time
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel

class RegisterViewModel: BaseViewModel<DefaultModel>() {

    val successLiveData: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }

    fun register(account:String, password:String) {
        NovelModel.registerByEmail(account, password, object :
            ResponseObserver<Any>(this) {
            override fun showData(data: Any?) {
                ToastUtils.showShort(R.string.register_success)
                // The value is set directly, which LiveData allows only on the main thread.
                successLiveData.value = Time.getServerTime()
            }

            override fun showError(e: Throwable?) {
            }
        })
    }
}
