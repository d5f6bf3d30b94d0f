/*
 * Bottom drag sheet with a title, a message and no/yes buttons, whose texts come from integer
 * arguments. Both buttons dismiss it, and only yes then calls confirmListener, which callers
 * assign on the instance.
 */
package com.velvera.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.velvera.base.R
import com.velvera.base.util.setStringRes

class CommonDragDialog : DragDialog() {

    /**
     * Each id is read once, on first use. A missing Bundle gives null, and a missing key gives 0
     * from getInt.
     */
    private val titleId by lazy { arguments?.getInt("title") }
    private val contentId by lazy { arguments?.getInt("content") }
    private val noId by lazy { arguments?.getInt("no") }
    private val yesId by lazy { arguments?.getInt("yes") }

    var confirmListener: OnConfirmListener? = null


    override fun getLayoutRes() = R.layout.dialog_common_drag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).setStringRes(titleId)
        requireView().findViewById<TextView>(R.id.tvContent).setStringRes(contentId)
        requireView().findViewById<TextView>(R.id.tvNo).setStringRes(noId)
        requireView().findViewById<TextView>(R.id.tvYes).setStringRes(yesId)
        requireView().findViewById<CardView>(R.id.buttonNo).setOnClickListener { dismiss() }
        requireView().findViewById<CardView>(R.id.buttonYes).setOnClickListener {
            // The dialog is dismissed before onConfirm, so the listener runs while the dialog is
            // already closing.
            dismiss()
            confirmListener?.onConfirm()
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    companion object
}
