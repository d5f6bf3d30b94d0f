/*
 * Reports single taps on the layout as fractions of its width and height. Every touch passing
 * through dispatchTouchEvent is fed to a gesture detector before normal dispatch, so children
 * still receive events while taps are observed. When the detector confirms a single tap that is
 * not part of a double tap, the position is divided by the current size and handed to the
 * registered listener.
 */
package com.velvera.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

public class ClickAreaFrameLayout extends FrameLayout {
    private GestureDetectorCompat gestureDetector;
    private OnAreaClickListener areaClickListener;

    public ClickAreaFrameLayout(@NonNull Context context) {
        super(context);
        initGestureDetector();
    }

    public ClickAreaFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public ClickAreaFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before the children do, even ones a child later consumes,
        // and its result is ignored so it never changes dispatch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.areaClickListener = listener;
    }

    /**
     * Every constructor calls this, so the detector exists before the first dispatchTouchEvent.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetectorCompat(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // With no listener set, the tap is not consumed and false is returned.
                    if (areaClickListener != null) {
                        // 获取父布局尺寸
                        float x = e.getX();  // 相对于父布局的坐标
                        float y = e.getY();
                        int parentWidth = getWidth(); // 使用父布局的尺寸
                        int parentHeight = getHeight();

                        // 计算全局比例（相对于父布局）
                        if (parentWidth > 0 && parentHeight > 0) {
                            // For example, a tap at x=270 in a 1080-pixel-wide layout gives 0.25.
                            // A zero size, as before the first layout, skips the callback and
                            // avoids dividing by zero.
                            float xRatio = x / parentWidth;
                            float yRatio = y / parentHeight;
                            areaClickListener.onAreaClick(xRatio, yRatio);
                            return true;
                        }
                    }
                    return false;
                }
            });
    }

    public interface OnAreaClickListener {
        /**
         * Receives the horizontal and vertical tap ratios, from 0 to 1 across the layout.
         */
        void onAreaClick(float xRatio, float yRatio);
    }
}
