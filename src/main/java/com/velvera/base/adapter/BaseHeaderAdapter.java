/*
 * Wraps a data adapter and adds an optional header row at position 0 and an optional footer row at
 * the end. The footer layout switches between empty, loading-more and plain footer depending on
 * the wrapped item count and hasMore. Positions shift by one when a header exists, and the wrapped
 * adapter creates and binds every other row. When the footer attaches while hasMore is set, the
 * load-more callback fires once and does not fire again until setHasMore is called.
 */
package com.velvera.base.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.velvera.base.R;

/**
 * BaseHeaderAdapter 具备headerView和footer更多View
 */
public abstract class BaseHeaderAdapter<Adapter extends BaseAdapter<BaseAdapter.BaseViewHolder>> extends BaseAdapter<BaseAdapter.BaseViewHolder> {
    /**
     * Reserved view types; a wrapped adapter row that used either value would be handled as a
     * header or footer when it is bound.
     */
    public static final int VIEW_TYPE_HEADER = 0x6666;
    public static final int VIEW_TYPE_FOOTER = 0x6667;

    private OnLoadMoreListener loadMoreListener;
    /**
     * Set when onLoadMore is called and cleared only by setHasMore, so the callback does not
     * repeat while a page is loading.
     */
    private boolean loadingMore = false;
    private boolean hasMore = false;

    /**
     * 包裹的Adapter，实际用的数据Adapter
     */
    private Adapter wrappedAdapter;

    public BaseHeaderAdapter(Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // Registers itself as parent so the wrapped adapter's positions and notifications pass
        // through this adapter.
        wrappedAdapter.setParentAdapter(this);
    }

    private boolean hasHeaderLayout() {
        return getHeaderLayout() != 0;
    }

    private boolean hasFooter() {
        return getLoadMoreLayout() != 0;
    }


    /**
     * Returning 0 means no footer row. With 0 wrapped items the empty layout is used; otherwise
     * hasMore chooses the default loading layout, and without it getFooterLayout is used.
     */
    @LayoutRes
    protected int getLoadMoreLayout() {
        if (wrappedAdapter.getItemCount() == 0) {
            return getEmptyLayout();
        }
        return hasMore? getDefaultLoadMoreLayout(): getFooterLayout();
    }

    protected @LayoutRes int getEmptyLayout() {
        return 0;
    }

    protected int getFooterLayout() {
        return 0;
    }

    public Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Example: with a header, 3 data items and hasMore true, there are 5 rows: the header at 0,
     * data at 1 to 3 and the footer at 4.
     */
    @Override
    public int getItemCount() {
        int count = wrappedAdapter.getItemCount();
        if(hasHeaderLayout()) {
            count++;
        }
        if(hasFooter()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if(hasHeaderLayout() && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        // Checked after the header, so with no data and no header the single footer row sits at
        // position 0.
        if(hasFooter() && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return wrappedAdapter.getItemViewType(convertPosition(position));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int i) {
        switch (viewHolder.getItemViewType()) {
            case VIEW_TYPE_HEADER:
                bindHeaderViewHolder(viewHolder);
                break;
            case VIEW_TYPE_FOOTER:
                bindFooterViewHolder(viewHolder);
                break;
            default:
                // 这样子就实现了多重适配器嵌套使用
                wrappedAdapter.onBindViewHolder(viewHolder, convertPosition(i));
        }
    }

    @LayoutRes
    protected abstract int getHeaderLayout();

    protected void bindFooterViewHolder(BaseViewHolder viewHolder) {}

    /**
     * 默认底层加载更多布局
     */
    protected int getDefaultLoadMoreLayout() {
        return R.layout.layout_defaul_loading_more;
    }

    @Override
    public void propagateItemChanged(int position) {
        // Adds the header offset but stops here instead of passing the change further up.
        notifyItemChanged(hasHeaderLayout()? position + 1: position);
    }

    protected abstract void bindHeaderViewHolder(BaseViewHolder viewHolder);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new BaseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(getHeaderLayout(), viewGroup, false), this);
            case VIEW_TYPE_FOOTER:
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(getLoadMoreLayout(), viewGroup, false), this);
                // Kept out of recycling because the footer layout can change while its view type
                // stays the same, so a holder inflated from one layout is never reused for
                // another.
                viewHolder.setIsRecyclable(false);
                return viewHolder;
            default: return wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        // 底部布局显示时触发一次加载更多
        if (holder.getItemViewType() == VIEW_TYPE_FOOTER && hasMore) {
            // The callback fires only when a listener is set; without one, loadingMore stays
            // false.
            if (loadingMore) {
                return;
            }
            if (loadMoreListener != null) {
                loadingMore = true;
                loadMoreListener.onLoadMore();
            }
        }
    }
    
    @Override
    public int convertPosition(int position) {
        // The header row maps to -1, which the holder's click handling treats as having no
        // position.
        return hasHeaderLayout()? position - 1: position;
    }

    @Override
    public void propagateDataSetChanged() {
        notifyDataSetChanged();
    }


    /**
     * Whether more pages are expected (the loading footer shows); Kotlin reads it as hasMore.
     */
    public boolean getHasMore() {
        return hasMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Clearing loadingMore lets the next footer attach trigger another load. The full refresh
     * rebuilds the footer with its new layout.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        loadingMore = false;
        notifyDataSetChanged();
    }



    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
