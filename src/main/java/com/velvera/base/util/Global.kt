/*
 * Keeps the login account and user id in memory, mirrored to ConfigPrefs, and publishes account
 * changes through loginAccountLiveData. Saving and clearing both go through private setters that
 * write only when a value changes, and clearing also disconnects FlutterBridge.
 */
package com.velvera.base.util

import androidx.lifecycle.MutableLiveData
import com.velvera.base.core.FlutterBridge
import com.velvera.base.model.DefaultModel
import com.velvera.base.vm.BaseViewModel

object Global : BaseViewModel<DefaultModel>() {
  private var loginUserId = ConfigPrefs.getString("loginUserId", "")

  private var loginAccount = ConfigPrefs.getString("loginAccount", "")

  val loginAccountLiveData: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

  init {
    // postValue can be called from any thread, but the saved account reaches observers only later,
    // on the main thread.
    loginAccountLiveData.postValue(loginAccount)
  }

  @JvmStatic
  fun clearLoginInfo() {
    setLoginAccount(null)
    setLoginUserId(null)
    FlutterBridge.disconnect()
  }

  private fun setLoginUserId(value: String?) {
    if (loginUserId != value) {
      loginUserId = value
      ConfigPrefs.putString("loginUserId", value)
    }
  }

  private fun setLoginAccount(value: String?) {
    if (loginAccount != value) {
      loginAccount = value
      ConfigPrefs.putString("loginAccount", value)
      // setValue must run on the main thread, so saveLoginInfo and clearLoginInfo must be called
      // there whenever the account changes.
      loginAccountLiveData.value = value
    }
  }

  @JvmStatic
  fun isLoggedIn(): Boolean {
    // Null and empty both count as logged out, so the user id plays no part here.
    return !loginAccount.isNullOrEmpty()
  }

  fun getLoginAccount(): String? {
    return loginAccount
  }

  fun getLoginUserId(): String? {
    return loginUserId
  }

  @JvmStatic
  fun saveLoginInfo(account: String?, userId: String?) {
    // The user id is stored before the account, so observers of loginAccountLiveData already see
    // the new id through getLoginUserId.
    setLoginUserId(userId)
    setLoginAccount(account)
  }

}
