/*
 * Runs one update check at a time and decides whether to show the update screen. requestUpdate
 * sets the shared forceUpdate and isRequesting flags and passes itself to the checker as the
 * callback. onResponse reads forceUpdate, prompts or toasts, then clears isRequesting. A
 * day-and-version marker, kept in memory and in ConfigPrefs, suppresses repeat prompts.
 */
package com.velvera.update

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.Response
import com.velvera.base.util.ConfigPrefs
import com.velvera.base.util.TimeUtils
import com.velvera.base.util.toTraditional

object UpdateManager : UpdateCallback {

    private var forceUpdate = false

    private var isRequesting = false

    /**
     * Holds the yyyyMMdd day, an underscore, then the version of the last prompt; a null version
     * is written as "null".
     */
    private var autoUpdateDate = ConfigPrefs.getString("autoUpdateDate", "")

    private fun isNotCheckedToday(version: String?): Boolean {
        val todayDate = TimeUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")
        val result = autoUpdateDate != "${todayDate}_$version"
        return result
    }

    private fun setAutoUpdateDate(value: String) {
        autoUpdateDate = value
        ConfigPrefs.putString("autoUpdateDate", value)
    }

    private fun markCheckedToday(version: String?) {
        val todayDate = TimeUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")
        setAutoUpdateDate("${todayDate}_$version")
    }

    override fun onResponse(response: Response<UpdateInfo>?) {
        // runCatching swallows any exception raised while handling, so isRequesting is still reset
        // below.
        response?.runCatching<Response<UpdateInfo>, Unit> {
            if (isOk) {
                data?.let {
                    if (forceUpdate) {  // 强制检测时直接提示更新
                        markCheckedToday(it.version)
                        UpdateActivity.start(it)
                    } else {
                        when {
                            it.status == 1 -> {   // status 为 1 时每次都提示
                                markCheckedToday(it.version)
                                UpdateActivity.start(it)
                            }
                            it.changePackage == 1 || isNotCheckedToday(it.version) -> {   // 换包或当天未提示过该版本时提示
                                markCheckedToday(it.version)
                                UpdateActivity.start(it)

                            }
                        }
                    }
                }
            } else {
                if (forceUpdate) {  // 仅强制检测时提示错误信息
                    val message = msg
                    if (!message.isNullOrEmpty()) {
                        ToastUtils.showShort(message.toTraditional())
                    }
                }
            }
        }
        // This is the only place the flag is reset, so a new request is accepted only after the
        // checker calls onResponse.
        isRequesting = false
    }

    fun requestUpdate(force: Boolean, checker: UpdateChecker) {
        // Calls made while a check is pending are dropped, along with their force flag.
        if (isRequesting) {
            return
        }
        isRequesting = true
        this.forceUpdate = force
        checker.checkUpdate(this)
    }
}
