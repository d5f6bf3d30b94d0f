/*
 * Checks the account and the two password fields on the register screen, then passes the account
 * and the first password to RegisterViewModel. The screen closes when the view model's
 * successLiveData emits, or when the close or login button is tapped.
 */
package com.milavel.north.ui.me.register

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.north.xstt.R
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.widget.CornerButton

class RegisterActivity:BaseStatefulActivity<RegisterViewModel>() {

    /**
     * Checks run in a fixed order and stop at the first failure with a toast, so each tap shows at
     * most one message; the view model is called only when every check passes.
     */
    private fun register() {
        val account = findViewById<EditText>(R.id.editAccount).text.toString()
        if(account.isEmpty()) {
            ToastUtils.showShort(R.string.please_input_account)
            return
        }

        val password = findViewById<EditText>(R.id.editPassword1).text.toString()
        if(password.isEmpty()) {
            ToastUtils.showShort(R.string.please_input_password)
            return
        }

        // String length counts UTF-16 units, so 6 and 18 pass while 5 or 19 show the limit
        // message.
        if(password.length < 6 || password.length > 18) {
            ToastUtils.showShort(R.string.password_length_limit)
            return
        }

        val confirmPwd = findViewById<EditText>(R.id.editPassword2).text.toString()
        if(confirmPwd.isEmpty()) {
            ToastUtils.showShort(R.string.please_confirm_password)
            return
        }

        if(!TextUtils.equals(password, confirmPwd)) {
            ToastUtils.showShort(R.string.password_not_same)
            return
        }
        viewModel.register(account, password)
    }

    override fun initTitleBar(view: View?) {
        super.initTitleBar(view)
        titleBar?.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // Observing with this ties the observer to the activity lifecycle; the emitted Long is
        // ignored and any emission closes the screen.
        viewModel.successLiveData.observe(this, Observer {
            finish()
        })

        findViewById<FrameLayout>(R.id.buttonClose).setOnClickListener { finish() }
        // Behaves exactly like the close button: it only finishes this activity.
        findViewById<TextView>(R.id.buttonLogin).setOnClickListener { finish() }
        findViewById<CornerButton>(R.id.buttonRegister).setOnClickListener {
            register()
        }
    }
}
