/*
 * Detects a short tap in the centre region of the list and reports it to an OnAreaClickListener,
 * and passes size changes on to an OnSizeChangedListener. onTouchEvent tracks the press time, the
 * start X and the last meaningful action across one gesture, but only for events the RecyclerView
 * itself consumed. On release it fires the centre callback when the list is idle, no sideways drag
 * beyond touch slop happened, and the press lasted under MAX_CLICK_DURATION.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.OnAreaClickListener;

public class CustomRecyclerView extends RecyclerView {

    /**
     * Upper bound in milliseconds for a press to count as a click; a press of 400 or more is
     * ignored.
     */
    private static final int MAX_CLICK_DURATION = 400;

    private long pressDownTime;

    private int startX;
    /**
     * Stays ACTION_DOWN until a horizontal move exceeds touch slop, so on release it tells a clean
     * tap from a sideways drag.
     */
    private int lastAction;

    private OnAreaClickListener onAreaClickListener;
    private OnSizeChangedListener onSizeChangedListener;

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float dp2px(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return scale * dp;
    }

    @Override
    public void setOnScrollChangeListener(View.OnScrollChangeListener listener) {
        super.setOnScrollChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Tracking runs only when the superclass consumed the event; otherwise the fields keep
        // their values from the previous gesture.
        boolean b = super.onTouchEvent(e);
        if (b) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) e.getX();
                    pressDownTime = System.currentTimeMillis();
                    lastAction = e.getAction();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only horizontal drift is compared against touch slop; vertical scrolling is
                    // caught instead by the scroll state check on release.
                    if (Math.abs(e.getX() - startX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        lastAction = e.getAction();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    long duration = System.currentTimeMillis() - pressDownTime;
                    if (getScrollState() == SCROLL_STATE_IDLE
                            && lastAction == MotionEvent.ACTION_DOWN
                            && onAreaClickListener != null) { // 中心点击事件
                        if (duration < MAX_CLICK_DURATION) { // 小于最大持续时间为点击动作
                            float x = e.getX();
                            float y = e.getY();
                            // Centre means the middle third horizontally and above the bottom
                            // quarter: for a 900x1600 view, x from 300 to 600 and y below 1200.
                            if (!(x < getWidth() / 3.0F || x > getWidth() / 3.0F * 2.0F || y >= getHeight() * 0.75F)) {
                                onAreaClickListener.onClickCenter();
                            }
                        }
                    }
                // ACTION_UP falls through to here, so lastAction becomes ACTION_UP once the
                // release has been handled.
                default:
                    lastAction = e.getAction();
                    break;
            }
        }
        return b;
    }

    public void setOnAreaClickListener(OnAreaClickListener onAreaClickListener) {
        this.onAreaClickListener = onAreaClickListener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h);
    }
}
