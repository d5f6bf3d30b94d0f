/*
 * Shows a non-cancelable dialog with a two-part formatted message. Pressing its button dismisses
 * it and then tells the hosting activity, if it implements RestoreCallback, that the user
 * confirmed.
 */
package com.milavel.north.ui

import android.os.Bundle
import android.view.View
import com.north.xstt.R
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.util.getDimenPixelSize
import kotlinx.android.synthetic.main.dialog_restore.*

class RestoreDialog : BaseDialog() {

    interface RestoreCallback {
        fun onRestoreConfirmed()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_restore
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps do not close the dialog, so the user has to press the
        // button.
        isCancelable = false
        tvContent.text = SpannableBuilder.create().apply {
            appendColorRes(R.dimen.dp14, R.color.colorPrimary, "导入旧书架数据需要使用系统“存储空间”权限，")
            append("请务必允许应用使用“存储空间”权限，否则无法导入数据，书架会被清空")
        }.build()
        button.setOnClickListener {
            this.dismiss()
            // If the activity is absent or does not implement RestoreCallback, the dialog still
            // closes but no callback runs.
            val callback = (activity as? RestoreCallback)
            callback?.onRestoreConfirmed()
        }
    }

    override fun getDialogHorizontalMargin(): Int {
        return R.dimen.dp40.getDimenPixelSize()
    }

}
