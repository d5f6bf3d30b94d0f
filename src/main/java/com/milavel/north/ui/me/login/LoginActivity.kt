/*
 * Shows the social login screen with a welcome line, email, Google and Facebook entry points, and
 * a close button. Google and Facebook logins run through the EnjoyGlobal singleton with this
 * activity as both host and LoginCallback. Its result arrives in onLoginSuccess or onLoginFailed,
 * and activity results are forwarded to EnjoyGlobal. A user returned by the SDK goes to the view
 * model. The screen closes itself once the shared login LiveData reports a logged-in account.
 */
package com.milavel.north.ui.me.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.north.xstt.R
import com.milavel.north.ui.reader.widget.CornerLinearLayout
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Global
import com.velvera.base.util.startActivityIfNotNull
import link.enjoy.global.EnjoyGlobal
import link.enjoy.global.LoginCallback
import link.enjoy.global.base.AppUserBean

class LoginActivity : BaseStatefulActivity<LoginViewModel>(), LoginCallback {
    override fun initTitleBar(view: View?) {
        super.initTitleBar(view)
        titleBar?.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EnjoyGlobal was handed this activity when a Google or Facebook login started here, so
        // each activity result is passed on to it.
        EnjoyGlobal.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val tvWelcome = findViewById<TextView>(R.id.tvWelcome)
        tvWelcome.text =
            getString(R.string.text_login_welcome, getString(R.string.west_coast_app_name))
        // Close this screen as soon as an account is logged in
        Global.loginAccountLiveData.observe(this) {
            // The observer also fires on other changes to the account data, such as a logout, so
            // it checks the logged-in state before closing.
            if (Global.isLoggedIn()) {
                finish()
            }
        }
        findViewById<FrameLayout>(R.id.buttonClose).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.buttonEmail).setOnClickListener {
            startActivityIfNotNull(LoginEmailActivity::class.java, this)
        }
        findViewById<CornerLinearLayout>(R.id.buttonGoogle).setOnClickListener {
            // The loading indicator shown here is hidden in this class only on the failure paths
            // below.
            showLoading()
            EnjoyGlobal.getInstance().loginWithGoogle(this, this)
        }
        findViewById<CornerLinearLayout>(R.id.buttonFacebook).setOnClickListener {
            showLoading()
            EnjoyGlobal.getInstance().loginWithFacebook(this, this)
        }
    }

    override fun onLoginFailed(code: String?, message: String?) {
        hideLoading()
        ToastUtils.showShort(R.string.login_failed)
    }

    override fun onLoginSuccess(bean: AppUserBean?) {
        if (bean != null) {
            // The indicator is left showing on this path and the hand-off to the view model
            // happens here.
            viewModel.loginWithUser(bean)
        } else {
            hideLoading()
            ToastUtils.showShort(R.string.login_failed)
        }
    }
}
