/*
 * Makes the password-reset screen's server calls through NovelModel and reports success through
 * two LiveData fields that the activity observes. Each successful response shows a toast and posts
 * the current server time as a signal. The activity reacts by starting its countdown or closing
 * the screen.
 */
package com.milavel.north.ui.me.find

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.north.xstt.R
import com.velvera.base.model.DefaultModel
import com.velvera.base.net.ResponseObserver
import com.velvera.base.util.Time
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel

class FindPasswordViewModel: BaseViewModel<DefaultModel>() {
    /**
     * Holds a timestamp that serves only as a success signal. It is created on first access.
     */
    val sendCodeSuccess: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }
    val resetPasswordSuccess: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }


    fun sendCode(email: String) {
        // A successful response from checkEmail is treated as the verification code having been
        // sent.
        NovelModel.checkEmail(email, object : ResponseObserver<Any>(this) {
            override fun showData(data: Any?) {
                ToastUtils.showShort(R.string.sent_verify_code)
                sendCodeSuccess.value = Time.getServerTime()
            }

            override fun showError(throwable: Throwable?) {
            }

        })
    }


    /**
     * Email and code may be null here, but password may not.
     */
    fun resetPassword(email: String?, code: String?,  password: String) {
        NovelModel.resetPassword(email, code, password, object : ResponseObserver<Any>(this) {

            override fun showData(data: Any?) {
                ToastUtils.showShort(R.string.find_password_success)
                resetPasswordSuccess.value = Time.getServerTime()
            }

            override fun showError(throwable: Throwable?) {
            }

        })
    }
}
