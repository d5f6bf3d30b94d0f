/*
 * Lets a user request a verification code for an account and then reset the password with that
 * code. Click handlers check the form and call the view model, and the view model's LiveData
 * success signals drive what the activity does next. A sent code starts a countdown that disables
 * the code button, and a successful reset closes the screen. The countdown state is
 * countdownSeconds together with timer, which startCountdown sets and onCountdownTick counts down
 * and clears.
 */
package com.milavel.north.ui.me.find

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
import com.velvera.base.util.TickCountDownTimer
import com.velvera.base.widget.CornerButton

class FindPasswordActivity : BaseStatefulActivity<FindPasswordViewModel>(),
        TickCountDownTimer.TickListener {
    private var timer: TickCountDownTimer? = null
    /**
     * Seconds still to show on the code button; startCountdown sets it to 60, and each tick lowers
     * it by one.
     */
    private var countdownSeconds = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_password)
        // The emitted value is a server time and is ignored; the update only signals that the
        // request succeeded.
        viewModel.sendCodeSuccess.observe(this, Observer {
            startCountdown()
        })
        viewModel.resetPasswordSuccess.observe(this, Observer {
            finish()
        })
        findViewById<FrameLayout>(R.id.buttonClose).setOnClickListener { finish() }
        findViewById<TextView>(R.id.buttonCode).setOnClickListener { sendVerifyCode() }
        findViewById<CornerButton>(R.id.buttonFindPassword).setOnClickListener { submitPasswordReset() }
    }

    override fun initTitleBar(titleBarView: View?) {
        super.initTitleBar(titleBarView)
        titleBar?.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A countdown still running stops with the screen.
        timer?.cancel()
    }

    /**
     * Called on each timer tick. Starting from 60, ticks show "60s" down to "1s" as the value
     * drops to 0. The next tick takes the else branch and restores the button.
     */
    override fun onCountdownTick() {
        if (countdownSeconds > 0) {
            findViewById<TextView>(R.id.buttonCode).text = "$countdownSeconds" + "s"
            countdownSeconds--
        } else {
            findViewById<TextView>(R.id.buttonCode).isEnabled = true
            findViewById<TextView>(R.id.buttonCode).setText(R.string.fasongyanzhengma)
            // Cancelling stops further ticks, so the button is not reset again on every later
            // tick.
            timer?.cancel()
        }
    }

    /**
     * Only checks that the account is non-empty; the view model passes it to the server as the
     * email.
     */
    private fun sendVerifyCode() {
        val account = findViewById<EditText>(R.id.editAccount).text.toString()
        if (account.isEmpty()) {
            ToastUtils.showShort(R.string.please_input_account)
            return
        }
        viewModel.sendCode(account)
    }

    private fun startCountdown() {
        val btnCode = findViewById<TextView>(R.id.buttonCode)
        // The disabled button blocks a second code request while the countdown runs.
        btnCode.isEnabled = false
        countdownSeconds = 60
        // Any earlier timer is cancelled so two timers never tick the same counter.
        if (timer != null) {
            timer?.cancel()
        }
        timer = TickCountDownTimer(this)
        timer?.start()
    }

    private fun submitPasswordReset() {
        val account = findViewById<EditText>(R.id.editAccount).text.toString()
        if (account.isEmpty()) {
            ToastUtils.showShort(R.string.please_input_account)
            return
        }
        val verifyCode = findViewById<EditText>(R.id.editCode).text.toString()
        if (verifyCode.isEmpty()) {
            ToastUtils.showShort(R.string.please_input_code)
            return
        }
        val password1 = findViewById<EditText>(R.id.editPassword1).text.toString()
        if (password1.isEmpty()) {
            ToastUtils.showShort(R.string.please_input_password)
            return
        }
        // Accepts 6 to 18 characters inclusive: a length of 5 is rejected and 18 passes.
        if (password1.length < 6 || password1.length > 18) {
            ToastUtils.showShort(R.string.password_length_limit)
            return
        }
        val password2 = findViewById<EditText>(R.id.editPassword2).text.toString()
        if (password2.isEmpty()) {
            ToastUtils.showShort(R.string.please_confirm_password)
            return
        }
        // Each check runs in order; the first failure shows its toast and stops, so only one
        // message appears.
        if (TextUtils.equals(password1, password2).not()) {
            ToastUtils.showShort(R.string.password_not_same)
            return
        }

        // Only the first password is sent; the confirmation is used just for the match check
        // above.
        viewModel.resetPassword(account, verifyCode, password1)
    }
}
