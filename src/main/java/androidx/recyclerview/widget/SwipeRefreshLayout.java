/*
 * Pull-to-refresh container that slides a header view down from above the top edge as the
 * SwipeRefreshRecyclerView child is dragged past its start, and starts a refresh when released far
 * enough. The recycler reports drag distance and release through OnDragListener. onDrag positions
 * the header in proportion to the drag, and onRelease either shows loading and calls
 * OnRefreshListener or animates the header away. isLoading, set by showLoading and cleared by
 * hideLoading, blocks drag handling while a refresh runs, so the listener has to end it with one
 * of the hideLoading methods. Child views are found by id in onFinishInflate, which must run
 * before the other methods touch them.
 */
package androidx.recyclerview.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvera.base.R;

public class SwipeRefreshLayout extends FrameLayout implements SwipeRefreshRecyclerView.OnDragListener {

    private SwipeRefreshRecyclerView recyclerView;

    /**
     * Drag distance in pixels at which the header is fully shown and a release triggers a refresh.
     */
    private int distanceToLoading = 300;

    private OnRefreshListener onRefreshListener;

    private View loadingView;
    private ObjectAnimator animator;

    private ProgressBar pbLoading;
    private TextView tvLoading;

    private boolean isLoading;

    public SwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public SwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initAnimator() {
        animator = new ObjectAnimator();
        animator.setDuration(150);
        animator.setTarget(loadingView);
        animator.setPropertyName("translationY");
    }

    /**
     * Shows a final message with the spinner hidden, then slides the header away after duration
     * milliseconds through the no-argument hideLoading.
     */
    public void hideLoading(String text, long duration) {
        tvLoading.setText(text);
        pbLoading.setVisibility(GONE);
        postDelayed(this::hideLoading, duration);
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingView = findViewById(R.id.loading_view);
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the measured height is known; this parks the header just above the top
                // edge before any drag.
                loadingView.setTranslationY(-loadingView.getMeasuredHeight());
            }
        });
        recyclerView = findViewById(R.id.recycler_view);

        tvLoading = findViewById(R.id.tv_loading);
        pbLoading = findViewById(R.id.pb_loading);

        pbLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE,
                PorterDuff.Mode.SRC_IN);

        recyclerView.setOnDragListener(this);
    }

    @Override
    public void onDrag(float dragDistance) {
        if (isLoading || onRefreshListener == null) {
            return;
        }
        if (dragDistance < 0) {
            // A negative distance means the list was pulled past its top. With distanceToLoading
            // 300 and a 200px header, a drag of -150 gives progress 0.5 and a translation of
            // 0.5*200-200 = -100, so half the header shows; -300 or beyond pins it at 0.
            float progress = Math.min(1, Math.abs(dragDistance) / distanceToLoading);
            if (progress >= 1) {
                tvLoading.setText(R.string.songkaishuaxin);
                loadingView.setTranslationY(0);
            } else {
                tvLoading.setText(R.string.xialashuaxin);
                loadingView.setTranslationY(progress * loadingView.getHeight() - loadingView.getHeight());
            }
        } else {
            loadingView.setTranslationY(-loadingView.getHeight());
        }
    }

    @Override
    public void onRelease() {
        if (isLoading || onRefreshListener == null) {
            return;
        }
        // A drag sets a translation of exactly 0 only at full progress, so this marks a release
        // past the threshold.
        if (loadingView.getTranslationY() == 0) {
            // Shown before the callback so later drags are ignored. The listener must call
            // hideLoading to end the refresh.
            showLoading(getContext().getString(R.string.loading_more));
            onRefreshListener.onRefresh();
        } else {
            hideLoading();
        }
    }

    public void setDistanceToLoading(int distanceToLoading) {
        this.distanceToLoading = distanceToLoading;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void showLoading(String text) {
        tvLoading.setText(text);
        showLoading();
    }

    public void showLoading() {
        pbLoading.setVisibility(VISIBLE);
        isLoading = true;
        if (animator == null) {
            initAnimator();
        } else {
            animator.cancel();
        }
        // Animates from wherever the header currently is, so a partly pulled header carries on
        // smoothly to 0; cancelling first stops a running hide from fighting this animation.
        animator.setFloatValues(loadingView.getTranslationY(), 0);
        animator.start();
    }

    public void hideLoading() {
        pbLoading.setVisibility(GONE);
        isLoading = false;
        if (animator == null) {
            initAnimator();
        } else {
            animator.cancel();
        }
        animator.setFloatValues(loadingView.getTranslationY(), -loadingView.getHeight());
        animator.start();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
