package com.velvera.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.velvera.base.R
import com.velvera.base.util.getDimenPixelSize
import com.velvera.base.util.setStringRes

class CommonCenterDialog : BaseDialog() {

    /**
     * Each text is a string resource id read once, on first access, from the fragment arguments;
     * getInt gives 0 for a missing key, so the value is null only when no arguments bundle is set.
     */
    private val titleValue: Int? by lazy { arguments?.getInt("title") }
    private val contentValue: Int? by lazy { arguments?.getInt("content") }
    private val noValue: Int? by lazy { arguments?.getInt("no") }
    private val yesValue: Int? by lazy { arguments?.getInt("yes") }

    override fun getLayoutId(): Int = R.layout.dialog_common_center
    override fun getDialogHorizontalMargin(): Int = getDimenPixelSize(R.dimen.dp40)

    var listener: CenterDialogListener? = null

    /**
     * requireView works here because onViewCreated runs once the layout from getLayoutId has been
     * inflated.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        requireView().findViewById<TextView>(R.id.tvTitle).setStringRes(titleValue)
        requireView().findViewById<TextView>(R.id.tvContent).setStringRes(contentValue)
        requireView().findViewById<TextView>(R.id.tvNo).setStringRes(noValue)
        requireView().findViewById<TextView>(R.id.tvYes).setStringRes(yesValue)

        // Both buttons dismiss the dialog first and then notify the listener; with no listener
        // set, a tap only closes the dialog.
        requireView().findViewById<CardView>(R.id.buttonNo).setOnClickListener {
            dismiss()
            listener?.onNoClick()
        }
        requireView().findViewById<CardView>(R.id.buttonYes).setOnClickListener {
            dismiss()
            listener?.onYesClick()
        }
    }

    /**
     * Each button tap makes one of these two calls.
     */
    interface CenterDialogListener {
        fun onNoClick()
        fun onYesClick()
    }

    companion object
}
