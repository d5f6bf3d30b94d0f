/*
 * Bottom-anchored menu dialog for the library screen, with sync, viewing history, edit and close
 * actions. Every action first dismisses this dialog with state loss allowed, then works through
 * the hosting activity. Sync reaches the login screen only through a two-button confirmation.
 */
package com.velvera.reader.collection

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.north.xstt.R
import com.milavel.north.MainActivity
import com.milavel.north.ui.me.login.LoginActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.dialog.TwoButtonDialog
import com.velvera.base.util.Global
import com.velvera.base.util.setGone
import com.velvera.base.util.showDialog
import com.velvera.base.util.startActivityIfNotNull
import kotlinx.android.synthetic.main.dialog_library_more.*

class LibraryMoreDialog : BaseDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_library_more
    }

    override fun getDialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Syncing needs a login, so the entry is hidden once the user is logged in
        if (Global.isLoggedIn()) {
            buttonSync.setGone()
        }
        buttonSync.setOnClickListener { showLoginPrompt() }
        buttonViewed.setOnClickListener { openHistory() }
        buttonEdit.setOnClickListener { startEdit() }
        buttonClose.setOnClickListener { dismissAllowingStateLoss() }
    }

    private fun showLoginPrompt() {
        // The activity is captured before dismissing because the OK click runs later, after this
        // dialog is gone, and still needs a context to start the login screen from.
        val host = activity
        dismissAllowingStateLoss()
        TwoButtonDialog.newInstance(
            getString(R.string.login_to_sync),
            ok = getString(R.string.login),
            listener = object : TwoButtonDialog.OnButtonClickListener {
                override fun onOkClick(dialog: TwoButtonDialog) {
                    dialog.dismissAllowingStateLoss()
                    startActivityIfNotNull(LoginActivity::class.java, host)
                }
            },
        ).showDialog(activity)
    }

    private fun openHistory() {
        dismissAllowingStateLoss()
        startActivityIfNotNull(HistoryActivity::class.java, activity)
    }

    // Only a MainActivity host can open the collection editor; any other host just gets the
    // dismissal.
    private fun startEdit() {
        dismissAllowingStateLoss()
        (activity as? MainActivity)?.openCollection()
    }
}
