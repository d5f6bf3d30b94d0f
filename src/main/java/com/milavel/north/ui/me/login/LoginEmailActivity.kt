/*
 * Shows the email and password login form, with links to registration and password recovery
 * screens. The login button reads and checks both fields, then passes them to the shared
 * LoginViewModel. The activity closes itself when the shared login LiveData reports a logged-in
 * account. Activity results are forwarded to EnjoyGlobal as on the social login screen.
 */
package com.milavel.north.ui.me.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.north.xstt.R
import com.milavel.north.ui.me.find.FindPasswordActivity
import com.milavel.north.ui.me.register.RegisterActivity
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Global
import com.velvera.base.util.startActivityIfNotNull
import com.velvera.base.widget.CornerButton
import link.enjoy.global.EnjoyGlobal

class LoginEmailActivity : BaseStatefulActivity<LoginViewModel>() {
    override fun initTitleBar(view: View?) {
        super.initTitleBar(view)
        titleBar?.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This screen starts no SDK login of its own, but every result is still passed to
        // EnjoyGlobal.
        EnjoyGlobal.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_email)
        // Close this screen as soon as an account is logged in
        Global.loginAccountLiveData.observe(this) {
            // The check keeps a logout or other account change from closing the form; only a
            // logged-in state does.
            if (Global.isLoggedIn()) {
                finish()
            }
        }
        findViewById<FrameLayout>(R.id.buttonClose).setOnClickListener {
            finish()
        }
        findViewById<CornerButton>(R.id.buttonLogin).setOnClickListener {
            submitLoginForm()
        }
        findViewById<TextView>(R.id.buttonRegister).setOnClickListener {
            startActivityIfNotNull(RegisterActivity::class.java, this)
        }
        findViewById<TextView>(R.id.buttonFindPassword).setOnClickListener {
            startActivityIfNotNull(FindPasswordActivity::class.java, this)
        }
    }

    /**
     * The account is checked before the password, so with both empty only the account prompt
     * appears. Only emptiness is checked: an account of "  " passes and is sent as is.
     */
    private fun submitLoginForm() {
        val editAccount = findViewById<EditText>(R.id.editAccount)
        val account = editAccount.text.toString()
        if (account.isEmpty()) {
            ToastUtils.showShort(R.string.please_input_account)
            return
        }
        val editPassword = findViewById<EditText>(R.id.editPassword)
        val password = editPassword.text.toString()
        if (password.isEmpty()) {
            ToastUtils.showShort(R.string.please_input_password)
            return
        }
        // No loading indicator is shown and no result is read here. This screen closes only
        // through the login observer set up in onCreate.
        viewModel.login(
            account,
            password
        )
    }
}
