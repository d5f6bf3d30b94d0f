/*
 * FrameLayout that paints a filled rounded rectangle, and optionally its border, behind its
 * children. readAttributes turns drawing on and loads the colours, radius and stroke width.
 * onSizeChanged rebuilds the shared path for the current size and radius. onDraw fills that path
 * and then strokes it, reusing one paint for both passes. The radius is applied only when the size
 * changes, so it has to be set before layout.
 */
package com.velvera.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import com.velvera.base.R

/**
 * Frame layout that draws a filled, optionally stroked, round rect behind its children.
 *
 * Attributes -----------------------------------------------------------------
 *
 * - app:roundRectColor = "#ffffffff"
 * - app:roundRectRadius = "0dp"
 * - app:roundRectStrokeColor = "#cccccc"
 * - app:roundRectStrokeWidth = "0dp"
 */
class RoundRectLayout : FrameLayout
{
    var roundRectColor : Int = 0xFFFFFFFF.toInt()
        set(value)
        {
            field = value
            invalidate()
        }

    private val path by lazy { Path() }
    private val paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    private var roundRectRadius: Int = 0
    private var roundRectStrokeColor: Int = 0xFFCCCCCC.toInt()
    // The code default is 1, but XML inflation falls back to 0, so an inflated layout without the
    // attribute draws no border.
    private var roundRectStrokeWidth: Int = 1

    /**
     * Colour of the border; setting it redraws the view.
     */
    var strokeColor: Int
        get() = roundRectStrokeColor
        set(value)
        {
            roundRectStrokeColor = value
            invalidate()
        }

    // Skips readAttributes, so willNotDraw stays set and onDraw is not called for this layout.
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(attrs)
    }

    /**
     * Read attributes set.
     *
     * @param attrs Attrs
     */
    private fun readAttributes(attrs: AttributeSet?) {
        // FrameLayout skips onDraw by default; clearing this flag lets the round rect draw.
        setWillNotDraw(false)

        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRectFrameLayout)
            roundRectColor = ta.getColor(R.styleable.RoundRectFrameLayout_roundRectColor, 0xFFFFFFFF.toInt())
            roundRectRadius = ta.getDimensionPixelSize(R.styleable.RoundRectFrameLayout_roundRectRadius, 0)
            roundRectStrokeColor = ta.getColor(R.styleable.RoundRectFrameLayout_roundRectStrokeColor, 0xFFCCCCCC.toInt())
            roundRectStrokeWidth = ta.getDimensionPixelSize(R.styleable.RoundRectFrameLayout_roundRectStrokeWidth, 0)
            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null)
        {
            with(paint)
            {
                style = Paint.Style.FILL
                color = roundRectColor
                // The paint is shared with the stroke pass, which leaves a larger width behind, so
                // the fill pass resets it.
                strokeWidth = 0f
            }

            canvas.drawPath(path, paint)

            if (roundRectStrokeWidth > 0)
            {
                with(paint)
                {
                    style = Paint.Style.STROKE
                    color = roundRectStrokeColor
                    // The stroke is centred on the path, which runs along the view bounds, so the
                    // outer half falls outside the view and is clipped. Doubling keeps the visible
                    // border at the set width: a width of 2 draws a 4px stroke that shows 2px.
                    strokeWidth = roundRectStrokeWidth * 2f
                }
                canvas.drawPath(path, paint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        path.reset()
        val rectF = RectF(0f, 0f, w.toFloat(), h.toFloat())
        path.addRoundRect(rectF, roundRectRadius.toFloat(), roundRectRadius.toFloat(), Path.Direction.CW)
    }
}
