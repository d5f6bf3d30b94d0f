/*
 * Adds a second empty state to the header adapter. After showRefreshEmpty, an empty list shows
 * getRefreshEmptyLayout, and any later setHasMore call returns to the default empty layout.
 */
package com.velvera.base.adapter;

import androidx.annotation.LayoutRes;

/**
 * BaseRefreshAdapter 具备刷新空布局的Adapter
 */
public abstract class BaseRefreshAdapter<Adapter extends BaseAdapter<BaseAdapter.BaseViewHolder>> extends BaseHeaderAdapter<Adapter> {
    private boolean refreshEmpty;

    public BaseRefreshAdapter(Adapter wrappedAdapter) {
        super(wrappedAdapter);
    }

    protected @LayoutRes int getDefaultEmptyLayout() {
        return super.getEmptyLayout();
    }


    @Override
    protected int getEmptyLayout() {
        if (refreshEmpty) {
            return getRefreshEmptyLayout();
        } else {
            return getDefaultEmptyLayout();
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        refreshEmpty = false;
        super.setHasMore(hasMore);
    }

    public void showRefreshEmpty() {
        refreshEmpty = true;
        // Calls the parent's setHasMore directly, because this class's override would clear
        // refreshEmpty again.
        super.setHasMore(false);
    }

    protected @LayoutRes int getRefreshEmptyLayout() {
        return 0;
    }
}
