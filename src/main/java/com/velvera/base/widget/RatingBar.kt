/*
 * Horizontal LinearLayout that rebuilds a row of tinted ImageView icons from its public fields.
 * The constructors that take attributes load XML values into those fields and then call
 * updateStars. updateStars clamps star to 0..5 and adds one view per star through createStarView.
 * Changing a field in code has no visible effect until updateStars is called again.
 */
package com.velvera.base.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.velvera.base.R

/**
 * Rating bar widget showing up to five tinted star icons in a row.
 *
 * Attributes -----------------------------------------------------------------
 *
 * - app:icon
 * - app:iconSize
 * - app:dividerWidth
 * - app:star
 * - app:color
 */
class RatingBar : LinearLayout {

    companion object

    var divider = 0    // gap between stars, in pixels.
    var icon = R.mipmap.ic_star
    var iconSize = 30 // px
    var star = 5 // 0~5
    var color =  Color.BLACK

    /**
     * Skips readAttributes, so no stars are built and gravity keeps its default until updateStars
     * is called.
     */
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(attrs)
    }

    /**
     * Create View star.
     *
     * @return View
     */
    private fun createStarView(): View {
        val view = ImageView(context)
        view.setImageResource(icon)
        view.setColorFilter(color)
        view.setScaleType(ImageView.ScaleType.FIT_CENTER)

        val params = LayoutParams(iconSize, iconSize)
        // After removeAllViews only the first star has no earlier child, so with divider 8 and
        // three stars the left margins are 0, 8, 8.
        params.leftMargin = if (getChildCount() > 0) divider else 0
        view.setLayoutParams(params)
        return view
    }

    /**
     * Read attributes set.
     *
     * @param attrs Attrs
     */
    private fun readAttributes(attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        if (attrs != null) {
            val ta: TypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatingBar)
            icon = ta.getResourceId(R.styleable.RatingBar_icon, icon)
            iconSize = ta.getDimensionPixelSize(R.styleable.RatingBar_iconSize, iconSize)
            // dividerWidth and star fall back to the fixed values 0 and 5, while icon and iconSize
            // fall back to the current field values.
            divider = ta.getDimensionPixelSize(R.styleable.RatingBar_dividerWidth, 0)
            star = ta.getInt(R.styleable.RatingBar_star, 5)
            color = ta.getColor(R.styleable.RatingBar_color, Color.BLACK)
            ta.recycle()
        }

        updateStars()
    }

    /**
     * Update stars.
     */
    fun updateStars() {
        removeAllViews()
        when {
            // Out-of-range counts are written back to the field, so 7 becomes 5 and -2 becomes 0.
            star < 0 -> star = 0
            star > 5 -> star = 5
        }

        for (i in 0 until star) {
            addView(createStarView())
        }
    }
}
