/*
 * Keeps a shared night-mode flag in LiveData, persisted through ConfigPrefs under one key, and
 * darkens screens with a mask color. setNightMode writes the preference and then updates the
 * LiveData, while restoreNightMode reloads the stored value and defaults to off. On Android M and
 * later the mask is the decor view's foreground drawable. On older versions a mask layout is
 * inflated into the decor view on first use and is afterwards only shown or hidden by its id.
 */
package com.velvera.base.util

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.Utils
import com.velvera.base.R

/**
 * 提供多个入口（activity/fragment）共用的基于MutableLiveData实现的夜间模式暗场效果
 *
 * 开启/关闭夜间模式，使用[setNightMode]
 *
 * 进入某个入口时，使用[addMask]添加遮罩
 *
 * 离开某个入口时，使用[removeMask]移出遮罩
 */
object NightMode {

    private val nightMode by lazy {
        MutableLiveData<Boolean>()
    }

    val maskColor by lazy {
        ColorUtils.getColor(R.color.nightModeMask)
    }

    private val maskViewLayoutParams by lazy {
        ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    fun toggleNightMode() {
        setNightMode(!isNightMode())
    }

    fun isNightMode(): Boolean {
        // An unset value, before any set or restore, counts as off.
        return getNightModeLiveData().value == true
    }

    fun addMask(window: Window?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.foreground = ColorDrawable(maskColor)
        } else {
            // If a mask view from an earlier call is found, it is shown again and the method
            // returns, so no second mask is added.
            window?.decorView?.findViewById<View?>(R.id.nightModeMask)?.apply {
                setVisible()
                return
            }
            //根布局
            (window?.decorView as? ViewGroup)?.addView(
                LayoutInflater.from(Utils.getApp())
                    .inflate(R.layout.layout_night_mode_mask, null),
                getMaskLayoutParams()
            )
        }
    }

    fun setNightMode(nightMode: Boolean) {
        ConfigPrefs.putBoolean(
            "NightMode.nightMode",
            nightMode
        )
        // The preference is written before the LiveData update, so observers react to a value that
        // is already stored; LiveData.value must be set on the main thread.
        getNightModeLiveData().value = nightMode
    }

    fun restoreNightMode() {
        getNightModeLiveData().value = ConfigPrefs.getBoolean(
            "NightMode.nightMode",
            false
        )
    }

    fun removeMask(window: Window?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.foreground = null
        } else {
            window?.decorView?.findViewById<View?>(R.id.nightModeMask)?.apply {
                setGone()
            }
        }
    }

    private fun getMaskLayoutParams(): ViewGroup.LayoutParams {
        return maskViewLayoutParams
    }

    fun getNightModeLiveData(): MutableLiveData<Boolean> {
        return nightMode
    }
}
