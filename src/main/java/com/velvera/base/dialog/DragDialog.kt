/*
 * Hosts a subclass layout inside a shared sheet that slides up from the bottom and closes on an
 * outside tap, on the close icon or on a pull-down. onViewCreated inflates getLayoutRes into the
 * stub, applies getTopOffset, then wires up the close actions. showLoading and hideLoading toggle
 * a loading cover and cancelability, and they need the view to exist.
 */
package com.velvera.base.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
import com.velvera.base.R
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible

abstract class DragDialog : BaseDialog() {

    @LayoutRes
    abstract fun getLayoutRes(): Int

    override fun getLayoutId(): Int {
        return R.layout.dialog_dragable_base
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.BottomDialog
        return dialog
    }

    open fun getTopOffset() = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FrameLayout>(R.id.containerLayout).setOnClickListener { dismiss() }
        // The stub's layoutResource must be set before inflate, because inflating makes the stub
        // replace itself with the new view.
        requireView().findViewById<ViewStub>(R.id.vsContent).layoutResource = getLayoutRes()
        val contentView = requireView().findViewById<ViewStub>(R.id.vsContent)
            .inflate()
        // Taps on the sheet itself must not fall through to containerLayout, which closes it
        contentView.isClickable = true
        val topOffset = getTopOffset()
        // A positive offset raises the sheet by shrinking its top margin, so a margin of 100 with
        // an offset of 30 becomes 70. Layout params that are not margin params are left unchanged.
        if (topOffset > 0) {
            (contentView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin -= topOffset
                contentView.layoutParams = this
            }
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        // Using an empty View as the header means the pull shows nothing above the sheet.
        requireView().findViewById<SmartRefreshLayout>(R.id.dragLayout).setRefreshHeader(RefreshHeaderWrapper(View(context)))
        requireView().findViewById<SmartRefreshLayout>(R.id.dragLayout).setHeaderHeight(60.0f)
        // Pulling the sheet down past the header closes the dialog
        requireView().findViewById<SmartRefreshLayout>(R.id.dragLayout).setOnRefreshListener {
            dismiss()
        }
    }

    fun showLoading() {
        requireView().findViewById<FrameLayout>(R.id.loadingView)
            .setVisible()
        // Setting isCancelable to false blocks cancelling by back press while loading.
        // containerLayout and ivClose still call dismiss directly.
        isCancelable = false
    }

    fun hideLoading() {
        requireView().findViewById<FrameLayout>(R.id.loadingView)
            .setGone()
        isCancelable = true
    }

    /**
     * 显示在界面底部时为 80，居中为 17
     */
    override fun getDialogGravity() = Gravity.BOTTOM
}
