/*
 * Builds a settings row in code: a title on the left and a Switch that stays hidden until
 * setSwitch(true). The switch is neither clickable nor focusable, so taps reach the row, which is
 * clickable; its checked state changes only through setSwitchOn.
 */
package com.milavel.north.ui.me

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.north.xstt.R
import androidx.core.content.ContextCompat

/**
 * A row of the me tab: a title and, when setSwitch(true) is called, an on/off switch that follows
 * setSwitchOn. The row itself takes the clicks.
 */
class SettingRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tvTitle = TextView(context)
    private val switch = Switch(context)

    var title: String?
        get() = tvTitle.text?.toString()
        set(value) {
            tvTitle.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.dp20)
        setPadding(padding, 0, padding, 0)
        tvTitle.textSize = 16f
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.text_black))
        // Width 0 with weight 1 lets the title take all the space left over, which keeps the
        // switch at the end of the row.
        addView(tvTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        switch.isClickable = false
        switch.isFocusable = false
        switch.visibility = GONE
        addView(switch)
        isClickable = true
    }

    fun setSwitch(show: Boolean) {
        switch.visibility = if (show) VISIBLE else GONE
    }

    fun setSwitchOn(on: Boolean) {
        switch.isChecked = on
    }
}
