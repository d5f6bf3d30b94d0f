package com.velvera.base.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.google.android.material.snackbar.Snackbar

/**
 * Dialog whose view is inflated from getLayoutId(); the window has no title and a transparent
 * background, sits at getDialogGravity() and is as wide as the screen less the horizontal margin
 * on each side.
 */
abstract class BaseDialog : DialogFragment() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 显示在界面底部时为 80，居中为 17
     */
    open fun getDialogGravity(): Int = Gravity.CENTER

    /**
     * Pixels kept free on the left and on the right; 0 makes the dialog as wide as the screen.
     */
    open fun getDialogHorizontalMargin(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This must come before inflation, because a window feature cannot be requested once
        // content has been added.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart has shown the dialog. A null dialog or window skips all of
        // it.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val margin = getDialogHorizontalMargin()
            // With a 1080 px screen and margin 40, the width is 1000. A margin of 0 or below gives
            // MATCH_PARENT.
            val width = if (margin > 0) resources.displayMetrics.widthPixels - 2 * margin else ViewGroup.LayoutParams.MATCH_PARENT
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(getDialogGravity())
        }
    }

    /**
     * Shows a short message inside the dialog's own window, above its content.
     */
    fun showSnackbar(@StringRes resId: Int) {
        // Does nothing before onCreateView or after the view is destroyed, while view is null.
        view?.let { Snackbar.make(it, resId, Snackbar.LENGTH_SHORT).show() }
    }
}
