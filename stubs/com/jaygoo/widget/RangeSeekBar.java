/*
 * Stand-in for com.jaygoo.widget.RangeSeekBar of the RangeSeekBar library (not served by the
 * registries): a seek bar with one (left) thumb over the range 0..1000 that the app uses. It keeps
 * the value, follows drags and tells its OnRangeChangedListener; subclasses lay it out and draw it.
 */
package com.jaygoo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public abstract class RangeSeekBar extends View {
    protected final float min = 0f;
    protected final float max = 1000f;
    protected float value = min;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        setValue(progress, false);
    }

    /** The value under a touch point. */
    protected abstract float valueAt(MotionEvent event);

    private void setValue(float v, boolean fromUser) {
        value = Math.max(min, Math.min(max, v));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, value, max, fromUser);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                if (listener != null) listener.onStartTrackingTouch(this, true);
                setValue(valueAt(event), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(valueAt(event), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                setPressed(false);
                invalidate();
                if (listener != null) listener.onStopTrackingTouch(this, true);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
