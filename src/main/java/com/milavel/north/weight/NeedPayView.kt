/*
 * Redraws its texts and buttons from the stored price and the current User state whenever the
 * price is set or either User value changes; the view itself is the Observer for both the balance
 * and auto-unlock LiveData. Observers are added in onAttachedToWindow and removed in
 * onDetachedFromWindow, because observeForever is not tied to a lifecycle and would keep calling
 * this view after it leaves the window. Every change goes through the one update method.
 */
package com.milavel.north.weight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.north.xstt.R
import com.velvera.base.util.NightMode
import com.velvera.base.util.getColor
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible
import com.velvera.reader.core.ReaderClickHandler
import com.velvera.reader.core.User

/**
 * Coin paywall of a locked chapter: its price and the balance, Unlock when the balance covers the
 * price and Top up otherwise, the auto-unlock switch and batch unlock. Clicks go to
 * ReaderClickHandler; balance and auto-unlock changes are followed while attached.
 */
class NeedPayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), Observer<Int?> {

    /**
     * Last price from setChapterCost; 0 until it is called.
     */
    private var price = 0

    init {
        orientation = VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.dp16)
        setPadding(padding, padding, padding, padding)
        // taps on the panel do not turn the page
        isClickable = true
        View.inflate(context, R.layout.view_need_pay, this)
        // All four buttons send their clicks to the one ReaderClickHandler.
        for (id in intArrayOf(R.id.btUnlock, R.id.btCharge, R.id.btAutoUnlock, R.id.btBatch)) {
            findViewById<View>(id).setOnClickListener(ReaderClickHandler)
        }
    }

    fun setChapterCost(price: Int) {
        this.price = price
        // The price text and the choice of button depend on the price, so both are rebuilt at
        // once.
        update()
    }

    private fun update() {
        // Read on each update, so a night-mode switch shows on the next redraw.
        val textColor = getColor(if (NightMode.isNightMode()) R.color.color_99FFFFFF else R.color.text_black)
        findViewById<TextView>(R.id.tvChapterCost).run {
            text = context.getString(R.string.reader_price, price)
            setTextColor(textColor)
        }
        findViewById<TextView>(R.id.tvBalance).run {
            text = context.getString(R.string.reader_balance, User.detailBalance)
            setTextColor(textColor)
        }
        // Exactly one of Unlock and Top up is visible after each update.
        if (User.hasEnoughBalance(price)) {
            findViewById<View>(R.id.btUnlock).setVisible()
            findViewById<View>(R.id.btCharge).setGone()
        } else {
            findViewById<View>(R.id.btUnlock).setGone()
            findViewById<View>(R.id.btCharge).setVisible()
        }
        // Only an autoUnlock value of 3 shows the checked box.
        findViewById<TextView>(R.id.btAutoUnlock).run {
            setTextColor(textColor)
            setCompoundDrawablesWithIntrinsicBounds(
                if (User.autoUnlock == 3) R.drawable.ic_checked_button else R.drawable.ic_uncheck_button, 0, 0, 0
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever also delivers the current value at once when one has been set, which
        // triggers an update on attach.
        User.balanceChanged.observeForever(this)
        User.autoUnlockChanged.observeForever(this)
    }

    override fun onDetachedFromWindow() {
        User.balanceChanged.removeObserver(this)
        User.autoUnlockChanged.removeObserver(this)
        super.onDetachedFromWindow()
    }

    /**
     * The value is ignored; update reads User directly.
     */
    override fun onChanged(t: Int?) {
        update()
    }
}
