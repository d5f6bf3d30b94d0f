/*
 * Builds the account and settings screen and routes its button taps to login, logout, top-up,
 * wallet, cache, night-mode and language actions. initView wires the click listeners and
 * subscribes to the login-account, pay-mode and night-mode live data. It then calls
 * updateAccountInfo and refreshBalanceLayout once, so the screen is right before any change
 * arrives. The top-up and wallet buttons send a logged-out user to LoginActivity. The login button
 * does that too, but for a logged-in user it asks to log out, and confirming clears the login
 * info.
 */
package com.milavel.north.ui.me

import android.view.View

import androidx.core.view.isVisible

import com.blankj.utilcode.util.AppUtils
import com.north.xstt.R
import com.milavel.north.ui.DebugActivity
import com.milavel.north.ui.SettingActivity
import com.milavel.north.ui.WalletActivity
import com.milavel.north.ui.me.cache.ClearCacheActivity
import com.milavel.north.ui.me.login.LoginActivity
import com.milavel.north.ui.reader.ui.reader.ChargeDialog
import com.velvera.base.dialog.TwoButtonDialog
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.Global
import com.velvera.base.util.NightMode
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible
import com.velvera.base.util.showDialog
import com.velvera.base.util.startActivityIfNotNull
import com.velvera.base.vm.DefaultViewModel
import com.velvera.reader.core.PayMode

import kotlinx.android.synthetic.main.fragment_me.*

class MeFragment : BaseStatefulFragment<DefaultViewModel>(), TwoButtonDialog.OnButtonClickListener,
    View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(view: View?) {
        // A long press opens the debug screen
        debugButton.setOnLongClickListener {
            startActivityIfNotNull(DebugActivity::class.java, activity)
            true
        }

        tvVersion.text =
            getString(R.string.version_number, AppUtils.getAppVersionName())
        loginButton.setOnClickListener(this)
        buttonCharge.setOnClickListener(this)
        buttonWallet.setOnClickListener(this)
        buttonClean.setOnClickListener(this)
        // Both callbacks ignore the emitted value and re-read the current state, so any emission
        // on these streams causes a full refresh of that part of the screen.
        Global.loginAccountLiveData.observe(this, { updateAccountInfo() })
        PayMode.getPayModeChanged().observe(this, { refreshBalanceLayout() })
        buttonNightMode.setSwitch(true)
        buttonNightMode.setOnClickListener(this)
        NightMode.getNightModeLiveData().observe(this) { nightmode ->
            if (nightmode == true) {
                buttonNightMode.title =
                    getString(R.string.theme_night_mode)
                buttonNightMode.setSwitchOn(true)
            } else {
                buttonNightMode.title =
                    getString(R.string.theme_day_mode)
                buttonNightMode.setSwitchOn(false)
            }
        }
        buttonLanguage.setOnClickListener(this)
        // These initial calls fill the views even if the observed streams have not emitted yet.
        updateAccountInfo()
        refreshBalanceLayout()
    }

    private fun refreshBalanceLayout() {
        // The balance row shows only outside pay mode: when isPayMode returns true, the row is
        // hidden.
        balanceLayout.isVisible =
            !PayMode.isPayMode()
    }

    override fun onOkClick(dialog: TwoButtonDialog) {
        // Dismissing with state loss allowed avoids an exception if the host's state was already
        // saved when the user confirms.
        dialog.dismissAllowingStateLoss()
        Global.clearLoginInfo()
    }

    // Matches the tapped view by reference against each wired button, and a view that matches none
    // does nothing.
    override fun onClick(v: View?) {
        if (v == loginButton) {
            if (Global.isLoggedIn()) {
                showLogoutDialog()
            } else {
                startActivityIfNotNull(LoginActivity::class.java, activity)
            }
        } else if (v == buttonCharge) {
            if (Global.isLoggedIn()) {
                ChargeDialog.newInstance().showDialog(activity)
            } else {
                startActivityIfNotNull(LoginActivity::class.java, activity)
            }
        } else if (v == buttonWallet) {
            if (Global.isLoggedIn()) {
                startActivityIfNotNull(WalletActivity::class.java, activity)
            } else {
                startActivityIfNotNull(LoginActivity::class.java, activity)
            }
        } else if (v == buttonClean) {
            startActivityIfNotNull(ClearCacheActivity::class.java, activity)
        } else if (v == buttonNightMode) {
            NightMode.toggleNightMode()
        } else if (v == buttonLanguage) {
            SettingActivity.start(2)
        }
    }

    private fun updateAccountInfo() {
        if (Global.isLoggedIn()) {
            tvAccount.text =
                Global.getLoginAccount()
            tvLogin.setGone()
        } else {
            tvAccount.setText(R.string.setting_not_login)
            tvLogin.setVisible()
        }
    }

    private fun showLogoutDialog() {
        // Passing this as listener means confirming the dialog lands in onOkClick, which clears
        // the login.
        TwoButtonDialog.newInstance(getString(R.string.ask_logout), listener = this)
            .showDialog(activity)
    }


}
