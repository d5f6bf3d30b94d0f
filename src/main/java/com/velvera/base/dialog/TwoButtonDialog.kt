/*
 * Shows a notice dialog with a title, a message and two buttons, all built from strings stored in
 * the fragment's arguments. The factory functions fill the Bundle and attach the listener.
 * onViewCreated reads the arguments lazily and binds them to the layout's views, using default
 * cancel and confirm labels when those strings are null. The close icon always just dismisses,
 * while cancel and ok go through the listener.
 */
package com.velvera.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvera.base.R
import com.velvera.base.util.getDimenPixelSize
import com.velvera.base.util.getStringRes

class TwoButtonDialog : BaseDialog() {

    companion object {
        fun newInstance(
            content: String,
            cancel: String? = null,
            ok: String? = null,
            listener: OnButtonClickListener? = null
        ): TwoButtonDialog {
            // Supplies the notice title from resources, so callers that pass only content still
            // get a titled dialog.
            return newInstance(
                getStringRes(R.string.title_notice),
                content,
                cancel,
                ok,
                listener
            )
        }

        fun newInstance(
            title: String,
            content: String,
            cancel: String?,
            ok: String?,
            listener: OnButtonClickListener?
        ): TwoButtonDialog {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("content", content)
            bundle.putString("cancel", cancel)
            bundle.putString("ok", ok)
            val fragment = TwoButtonDialog()
            fragment.arguments = bundle
            // The listener is held only in a field, not in the arguments, so after the fragment is
            // recreated from saved state it is null: cancel then only dismisses and ok does nothing.
            fragment.listener = listener
            return fragment
        }
    }

    interface OnButtonClickListener {
        /**
         * The default cancel just dismisses, allowing state loss, so implementers need only define
         * onOkClick.
         */
        fun onCancelClick(dialog: TwoButtonDialog){
            dialog.dismissAllowingStateLoss()
        }

        fun onOkClick(dialog: TwoButtonDialog)

    }

    private var listener: OnButtonClickListener? = null
    /**
     * Each lazy read happens on first access in onViewCreated, after newInstance has set the
     * arguments; a null string leaves the view empty.
     */
    private val title by lazy {
        arguments?.getString("title")
    }
    private val content by lazy {
        arguments?.getString("content")
    }
    private val cancelText by lazy {
        arguments?.getString("cancel")
    }
    private val okText by lazy {
        arguments?.getString("ok")
    }

    override fun getDialogHorizontalMargin(): Int {
        return getDimenPixelSize(R.dimen.dp40)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_2_button
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle)
            .text = title
        requireView().findViewById<TextView>(R.id.tvContent)
            .text = content
        requireView().findViewById<TextView>(R.id.tvCancel)
            .text = cancelText ?: getString(R.string.cancel)
        requireView().findViewById<TextView>(R.id.tvOk)
            .text = okText ?: getString(R.string.confirm)

        requireView().findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener {
                dismissAllowingStateLoss()
            }

        requireView().findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener {
                // onCancelClick returns Unit, which is never null, so dismiss runs here only when
                // there is no listener; it is never called twice.
                listener?.onCancelClick(this) ?: dismissAllowingStateLoss()

            }

        requireView().findViewById<TextView>(R.id.tvOk)
            .setOnClickListener {
                // Ok never dismisses on its own, so onOkClick must close the dialog if that is
                // wanted.
                listener?.onOkClick(this)
            }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
