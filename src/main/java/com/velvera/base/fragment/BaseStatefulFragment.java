/*
 * Builds every screen from one shell layout holding a title bar, a content stub, and stubs for
 * loading and no-data states. The content stub is filled from getLayoutId as soon as the view
 * exists. The loading and no-data views are inflated only on their first show or hide, and never
 * when their layout id is 0. The ViewModel's loading LiveData drives showLoading and hideLoading
 * through initView.
 */
package com.velvera.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.velvera.base.R;
import com.velvera.base.activity.TitleBarView;
import com.velvera.base.vm.BaseViewModel;

public abstract class BaseStatefulFragment<VM extends BaseViewModel> extends BaseFragment<VM> {
    private ViewStub contentStub;
    private ViewStub noDataStub;
    private ViewStub loadingStub;

    protected View contentView;
    protected View noDataView;
    protected View loadingView;
    protected TitleBarView titleBar;

    /**
     * Valid only after onViewCreated has inflated the content, and it searches the content view
     * only, not the title bar or the state views.
     */
    protected <T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    public void setNoDataVisible(boolean visible) {
        if (ensureNoDataView()) {
            noDataView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the cached view short-circuits later calls. A
     * layout id of 0 makes show and hide do nothing.
     */
    private boolean ensureLoadingView() {
        if (getLoadingLayoutId() == 0) {
            return false;
        }
        if (loadingView != null) {
            return true;
        }

        loadingStub.setLayoutResource(getLoadingLayoutId());
        loadingView = loadingStub.inflate();
        onLoadingInflated(loadingView);
        return true;
    }

    private boolean ensureNoDataView() {
        if (getNoDataLayoutId() == 0) {
            return false;
        }
        if (noDataView != null) {
            return true;
        }

        noDataStub.setLayoutResource(getNoDataLayoutId());
        noDataView = noDataStub.inflate();
        onNoDataInflated(noDataView);
        return true;
    }

    /**
     * LoadingView的布局ID
     */
    @LayoutRes
    protected int getLoadingLayoutId() {
        return R.layout.layout_default_loading;
    }

    /**
     * NoDataView的布局ID
     */
    @LayoutRes
    protected int getNoDataLayoutId() {
        return R.layout.layout_default_no_data;
    }

    protected void onLoadingInflated(View loadingView) {
    }

    protected void onNoDataInflated(View noDataView) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_stateful, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The fragment can get a new view while the instance lives on, so views cached from the
        // old hierarchy are cleared here. The ensure methods then inflate from the new stubs.
        contentView = noDataView = loadingView = null;

        titleBar = new TitleBarView(view.findViewById(R.id.title_bar));
        titleBar.hide();
        contentStub = view.findViewById(R.id.vs_content);
        noDataStub = view.findViewById(R.id.vs_no_data);
        loadingStub = view.findViewById(R.id.vs_loading);

        contentStub.setLayoutResource(getLayoutId());
        contentView = contentStub.inflate();

        // initView receives the inflated content rather than the shell root.
        // BaseFragment.onViewCreated is not called, so initView runs once per view.
        initView(contentView);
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

    /**
     * getView is null before onCreateView and after the view is destroyed, so calls at those times
     * are ignored.
     */
    protected void hideShadow() {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.shadow).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        if (null != viewModel) {
            // Observer is tied to the view's lifecycle, so a recreated view replaces it.
            viewModel.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean result) {
                    if (result != null && result) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                }
            });
        }
    }
}
