/*
 * A list that reports a running vertical drag distance to an OnDragListener before normal touch
 * handling. On press the distance starts at the current scroll offset, each move subtracts the
 * finger's raw Y change, and a release or cancel calls onRelease. Every event still reaches the
 * superclass, so scrolling works as usual.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SwipeRefreshRecyclerView extends RecyclerView {

    private OnDragListener onDragListener;

    private float dragDistance;
    private float lastY;

    public SwipeRefreshRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SwipeRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (onDragListener != null) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 按下时，记录已滚动的距离
                    dragDistance = computeVerticalScrollOffset();
                    // Raw screen coordinates are used, so moves of the view itself do not skew the
                    // delta.
                    lastY = e.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onDragListener.onRelease();
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragDistance -= e.getRawY() - lastY;
                    lastY = e.getRawY();
                    onDragListener.onDrag(dragDistance);
                    break;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    public interface OnDragListener {

        /**
         * 拖动
         * @param distance 拖动距离
         */
        void onDrag(float distance);

        /**
         * 释放
         */
        void onRelease();
    }
}
