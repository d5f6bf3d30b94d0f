/*
 * Swaps the default no-data view for one with a tip, an image and a retry control, and uses it as
 * an error screen. showError shows it with a message and wires the retry control to onRetry, which
 * hides it again.
 */
package com.velvera.base.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.velvera.base.R;
import com.velvera.base.util.AppContext;
import com.velvera.base.vm.BaseViewModel;

public abstract class RefreshFragment<ViewModel extends BaseViewModel> extends BaseStatefulFragment<ViewModel> {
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

    @CallSuper
    protected void onRetry(View view) {
        //可以重写加载数据
        setNoDataVisible(false);
    }

    public void showError(@StringRes int errMsgId) {
        super.setNoDataVisible(true);
        // setNoDataVisible inflates the layout on first use, and onNoDataInflated fills these
        // fields. They stay null if a subclass returns 0 as the layout id, or if the layout lacks
        // one of these ids.
        if (emptyImage == null || tipText == null || refreshText == null || retryLayout == null) return;
        emptyImage.setVisibility(View.GONE);

        // When no network is available, the network tip replaces errMsgId.
        tipText.setText(!AppContext.isNetworkAvailable() ? R.string.tip_net_error : errMsgId);
        refreshText.setText(R.string.try_refresh);
        retryLayout.setVisibility(View.VISIBLE);
        retryLayout.setOnClickListener(this::onRetry);
    }
}
