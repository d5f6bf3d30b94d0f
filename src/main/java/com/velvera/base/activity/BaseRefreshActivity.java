/*
 * Replaces the default no-data layout with one holding an image, a tip and a retry row.
 * showErrorState shows that view with a tip and the retry row, and tapping the row calls onRetry,
 * which hides it again before subclasses reload. The four views are caught in onNoDataInflated,
 * which the stateful base runs when it inflates the no-data stub.
 */
package com.velvera.base.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.StringRes;

import com.velvera.base.R;
import com.velvera.base.util.AppContext;
import com.velvera.base.vm.BaseViewModel;

/**
 * The activity version of RefreshFragment: its no-data view offers an error tip and a retry
 * button.
 */
public abstract class BaseRefreshActivity<VM extends BaseViewModel> extends BaseStatefulActivity<VM> {
    private ImageView emptyImage;
    private TextView tipText;
    private View retryLayout;
    private TextView refreshText;

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.layout_no_data_refresh;
    }

    @Override
    protected void onNoDataInflated(View noDataView) {
        emptyImage = noDataView.findViewById(R.id.iv_empty);
        tipText = noDataView.findViewById(R.id.tv_tip);
        retryLayout = noDataView.findViewById(R.id.rrl_refresh);
        refreshText = noDataView.findViewById(R.id.tv_refresh);
    }

    /**
     * Called by the retry button, and by subclasses with null to load again.
     */
    @CallSuper
    protected void onRetry(View view) {
        showEmpty(false);
    }

    public void showErrorState(@StringRes int errMsgId) {
        showEmpty(true);
        // showEmpty(true) has inflated the no-data view by now, so these are null only if the
        // layout lacks an id or getNoDataLayoutId returns 0.
        if (emptyImage == null || tipText == null || refreshText == null || retryLayout == null) return;
        emptyImage.setVisibility(View.GONE);
        // With no network the network tip replaces the given message.
        tipText.setText(!AppContext.isNetworkAvailable() ? R.string.tip_net_error : errMsgId);
        refreshText.setText(R.string.try_refresh);
        retryLayout.setVisibility(View.VISIBLE);
        // Overrides of onRetry must call super, or the error view stays on screen.
        retryLayout.setOnClickListener(this::onRetry);
    }
}
