/*
 * Gives RecyclerView adapters a shared view holder that caches child view lookups and routes item,
 * child and long clicks to listeners set on the adapter. Adapters can be nested: a wrapped adapter
 * keeps a parent reference, and position conversion and change notifications walk up that chain.
 * This keeps the positions reported to listeners and the notifications in line with the outer
 * list.
 */
package com.velvera.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * BaseAdapter RecyclerView 的 Adapter 统一定制
 */
public abstract class BaseAdapter<VH extends BaseAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Set by a wrapping adapter; when non-null, position conversion and change propagation go
     * through it first.
     */
    private BaseAdapter parentAdapter;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public void setParentAdapter(BaseAdapter parentAdapter) {
        this.parentAdapter = parentAdapter;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }



    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Notifies each adapter up the parent chain before this one, passing the same position. A
     * parent that needs an offset, such as a header adapter, applies it in its own override.
     */
    public void propagateItemChanged(int position) {
        if(parentAdapter != null) {
            parentAdapter.propagateItemChanged(position);
        }
        notifyItemChanged(position);
    }

    /**
     * Maps a position in the outermost adapter to this adapter's index by letting the parent chain
     * do the mapping; with no parent the position is already local. Example: under a parent with a
     * header row, 3 becomes 2.
     */
    public int convertPosition(int position) {
        return parentAdapter != null? parentAdapter.convertPosition(position): position;
    }


    public void propagateDataSetChanged() {
        if(parentAdapter != null) {
            parentAdapter.propagateDataSetChanged();
        }
        notifyDataSetChanged();
    }


    /**
     * Dispatches clicks through the adapter that created it. That adapter is held weakly, so
     * clicks arriving after it has been collected are ignored.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private WeakReference<BaseAdapter> adapterRef;

        /**
         * Cache keyed by view id, filled lazily by getView.
         */
        private SparseArray<View> views;

        public BaseViewHolder(View itemView, BaseAdapter adapter) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);
            views = new SparseArray<>();
        }

        public TextView getTextView(int id) {
            return (TextView) getView(id);
        }

        public ImageView getImageView(int id) {
            return (ImageView) getView(id);
        }

        /**
         * Looks a child up once and caches it. An id that is not found caches null, so later calls
         * for that id search the layout again.
         */
        public View getView(int id) {
            View view = views.get(id);
            if(view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        /**
         * Typed form for Kotlin callers, such as getView<TextView>(id).
         */
        public <T extends View> T getView(Integer id) {
            // The cast is unchecked, so a mismatched type surfaces as a ClassCastException where
            // the caller uses the result.
            return (T) getView(id.intValue());
        }

        public Context getContext() {
            return itemView.getContext();
        }

        @Override
        public void onClick(View v) {
            BaseAdapter adapter = adapterRef.get();
            if(adapter != null) {
                // getAdapterPosition is a position in the RecyclerView's outermost adapter, and
                // convertPosition maps it to this adapter's data index. A negative result, either
                // no position or a header row mapped to -1, stops dispatch.
                int position = adapter.convertPosition(getAdapterPosition());
                if(position < 0) {
                    return ;
                }
                // A click on the row itself goes to the item listener; any other view registered
                // through setChildClickListener goes to the child listener.
                if(v.equals(itemView)) {
                    if(adapter.onItemClickListener != null) {
                        adapter.onItemClickListener.onItemClick(v, position);
                    }
                } else {
                    if(adapter.onItemChildClickListener != null) {
                        adapter.onItemChildClickListener.onItemChildClick(v, position);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            BaseAdapter adapter = adapterRef.get();
            if(adapter != null) {
                int position = adapter.convertPosition(getAdapterPosition());
                if(position < 0) {
                    return false;
                }
                // Returns true only when the long click was delivered, so in every other case the
                // event is left unconsumed.
                if(v.equals(itemView) && adapter.onItemLongClickListener != null) {
                    adapter.onItemLongClickListener.onItemLongClick(v, position);
                    return true;
                }
            }
            return false;
        }

        public RecyclerView getRecyclerView(int id) {
            return (RecyclerView) getView(id);
        }

        /**
         * Click routing is opt-in: a holder dispatches only the events registered by these three
         * methods.
         */
        public void setItemClickListener() {
            itemView.setOnClickListener(this);
        }

        public void setChildClickListener(int id) {
            getView(id).setOnClickListener(this);
        }

        public void setItemLongClickListener() {
            itemView.setOnLongClickListener(this);
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

}
