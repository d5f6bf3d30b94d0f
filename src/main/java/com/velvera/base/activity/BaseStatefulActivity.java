package com.velvera.base.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;

import com.velvera.base.R;
import com.velvera.base.vm.BaseViewModel;

/**
 * The activity version of BaseStatefulFragment: under the title bar, stubs for the content, the
 * no-data view and the loading view overlap; the loading view follows viewModel.loading.
 */
public abstract class BaseStatefulActivity<VM extends BaseViewModel> extends BaseTitleBarActivity<VM> {
    private ViewStub noDataStub;
    private ViewStub loadingStub;

    protected View contentView;
    protected View noDataView;
    protected View loadingView;

    @Override
    protected void inflateContent(ViewGroup container, @LayoutRes int layoutResID) {
        // Cleared so that a second setContentView inflates fresh views instead of reusing ones
        // from the old stubs.
        contentView = noDataView = loadingView = null;
        // The three stubs are looked up in the container they were attached to.
        getLayoutInflater().inflate(R.layout.layout_stateful_stubs, container, true);
        ViewStub contentStub = container.findViewById(R.id.vs_content);
        noDataStub = container.findViewById(R.id.vs_no_data);
        loadingStub = container.findViewById(R.id.vs_loading);

        contentStub.setLayoutResource(layoutResID);
        // The content stub is replaced by the given layout, which is shown at once.
        contentView = contentStub.inflate();
        // The no-data view is built at once (hidden), so onContentInflated can reach its views,
        // such as tv_no_data.
        if (ensureNoDataView()) {
            noDataView.setVisibility(View.GONE);
        }
        onContentInflated(container);
        // viewModel is null when the subclass gives no concrete type argument; the loading view is
        // then never driven.
        if (viewModel != null) {
            // Observed with this activity's lifecycle, so updates stop once it is destroyed.
            viewModel.loading.observe(this, result -> {
                // A null value counts as not loading.
                if (result != null && (Boolean) result) {
                    showLoading();
                } else {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Called once the content is inflated, with the container that holds the content and the
     * no-data view.
     */
    protected void onContentInflated(View content) {
    }

    @LayoutRes
    protected int getLoadingLayoutId() {
        return R.layout.layout_default_loading;
    }

    @LayoutRes
    protected int getNoDataLayoutId() {
        return R.layout.layout_default_no_data;
    }

    protected void onLoadingInflated(View loadingView) {
    }

    protected void onNoDataInflated(View noDataView) {
    }

    /**
     * 0 from getLoadingLayoutId disables the loading view; the stub is inflated once and reused.
     */
    private boolean ensureLoadingView() {
        // Both stubs are null before setContentView, so showLoading and hideLoading do nothing
        // until then.
        if (getLoadingLayoutId() == 0 || loadingStub == null) {
            return false;
        }
        // A ViewStub can be inflated only once; a second inflate throws, so the inflated view is
        // kept and reused.
        if (loadingView == null) {
            loadingStub.setLayoutResource(getLoadingLayoutId());
            loadingView = loadingStub.inflate();
            onLoadingInflated(loadingView);
        }
        return true;
    }

    private boolean ensureNoDataView() {
        // Same rules as the loading view: 0 disables the view, and a null stub means there is
        // nothing to show yet.
        if (getNoDataLayoutId() == 0 || noDataStub == null) {
            return false;
        }
        if (noDataView == null) {
            noDataStub.setLayoutResource(getNoDataLayoutId());
            noDataView = noDataStub.inflate();
            onNoDataInflated(noDataView);
        }
        return true;
    }

    /**
     * Shows the no-data view over the content when empty is true, and hides it otherwise.
     */
    public void showEmpty(boolean empty) {
        if (ensureNoDataView()) {
            // Only visibility changes here; the content underneath stays as it was.
            noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoading() {
        if (ensureLoadingView()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (ensureLoadingView()) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
