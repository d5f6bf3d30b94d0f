/*
 * Stand-in for com.jaygoo.widget.MyVerticalSeekBar, the reader catalog's vertical seek bar built
 * on the RangeSeekBar library (not served by the registries): a track from top (0) to bottom
 * (1000) and a thumb that can show an image (the book's cover), as the catalog calls it.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyVerticalSeekBar extends RangeSeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect thumbRect = new Rect();
    private final SeekBar leftSeekBar = new SeekBar(this);

    public MyVerticalSeekBar(Context context) {
        this(context, null);
    }

    public MyVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    /** The thumb: as wide as the bar, of a cover's 3:4 shape. */
    private int thumbHeight() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) * 4 / 3;
    }

    @Override
    protected float valueAt(MotionEvent event) {
        float top = getPaddingTop() + thumbHeight() / 2f;
        float span = getHeight() - getPaddingBottom() - thumbHeight() / 2f - top;
        return span <= 0 ? min : min + (event.getY() - top) / span * (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int th = thumbHeight();
        int top = getPaddingTop();
        int span = getHeight() - getPaddingBottom() - th - top;
        float cx = (left + right) / 2f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(Math.max(2f, (right - left) / 8f));
        canvas.drawLine(cx, top + th / 2f, cx, top + th / 2f + Math.max(span, 0), paint);
        int y = top + (int) (Math.max(span, 0) * (value - min) / (max - min));
        thumbRect.set(left, y, right, y + th);
        Drawable d = leftSeekBar.drawable;
        if (d != null) {
            d.setBounds(thumbRect);
            d.draw(canvas);
        } else {
            paint.setColor(isPressed() ? Color.DKGRAY : Color.GRAY);
            canvas.drawRect(thumbRect, paint);
        }
    }

    /** The bar's thumb (a seek bar in RangeSeekBar's terms); it shows the drawable given to it, else a plain grey block. */
    public static class SeekBar {
        private final MyVerticalSeekBar bar;
        private Drawable drawable;

        SeekBar(MyVerticalSeekBar bar) {
            this.bar = bar;
        }

        /** Sets the thumb's image. */
        public void setThumbDrawable(Drawable d) {
            drawable = d;
            bar.invalidate();
        }
    }
}
