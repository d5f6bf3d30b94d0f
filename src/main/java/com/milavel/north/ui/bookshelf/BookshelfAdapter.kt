/*
 * Holds the shelf's list of CatalogChapter items and keeps a per-item check flag for a
 * multi-select edit mode. Taps go through the click listener set in init. In edit mode a tap flips
 * the tapped item's check and redraws that row; otherwise the tap reaches the BookshelfListener
 * with the item. Selection and mode changes update the shared items, ask the base adapter to
 * redraw, and only then report to the listener, so callbacks see the new state. Subclasses supply
 * view types and binding, and may reshape incoming lists through castData.
 */
package com.milavel.north.ui.bookshelf

import android.view.View
import android.view.ViewGroup
import com.milavel.north.bean.CatalogChapter
import com.milavel.north.ui.reader.ui.reader.ReaderActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.createViewHolder
import com.velvera.reader.entity.BookshelfBook

abstract class BookshelfAdapter(
    val listener: BookshelfListener
) : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Null until setData is called; a null list reads as zero rows, zero checked count and not all
     * checked.
     */
    private var items: List<CatalogChapter>? = null
    private var editMode = false

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // In edit mode a tap becomes a check toggle, so the listener's onItemClick is not
                // called while selecting.
                if (isEditMode) {
                    toggleItem(position)
                } else {
                    listener.onItemClick(view, items?.getOrNull(position))
                }
            }
        })
        setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(view: View, position: Int) {
                listener.onItemLongClick(view, position)
            }
        })
    }

    val data: List<CatalogChapter>?
        get() = items

    /**
     * Passes the list through castData before storing it, then redraws every row.
     */
    fun setData(list: List<CatalogChapter>?) {
        items = castData(list)
        propagateDataSetChanged()
    }

    open fun castData(list: List<CatalogChapter>?): List<CatalogChapter>? {
        return list
    }

    val isEditMode: Boolean
        get() = editMode

    /**
     * Only a real change redraws and notifies, so repeated calls with the same value do nothing.
     */
    fun setEditMode(editMode: Boolean) {
        if (this.editMode != editMode) {
            this.editMode = editMode
            propagateDataSetChanged()
            listener.onEditModeChanged(editMode)
        }
    }

    fun isAllChecked(): Boolean {
        // An empty or null list never counts as all checked.
        if (items.isNullOrEmpty()) return false
        items?.forEach {
            if (!it.isCheck) return false
        }
        return true
    }

    fun setAllChecked(checked: Boolean) {
        // With no items there is nothing to redraw, so the listener is not notified either.
        if (items.isNullOrEmpty()) return
        items?.forEach {
            it.isCheck = checked
        }
        propagateDataSetChanged()
        listener.onSelectionChanged(checked, checkedCount)
    }

    fun toggleItem(position: Int) {
        val item = items?.getOrNull(position) ?: return
        item.isCheck = !item.isCheck
        propagateItemChanged(position)
        listener.onSelectionChanged(isAllChecked(), checkedCount)
    }

    /**
     * Sums the count field of each checked item rather than counting rows: two checked items with
     * counts 3 and 5 give 8.
     */
    val checkedCount: Int
        get() = items?.sumOf {
            if (it.isCheck) it.count else 0
        } ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.createViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    public interface BookshelfListener {
        fun onItemLongClick(view: View, position: Int)

        /**
         * The default opens the reader only for BookshelfBook items; any other item, or null, is
         * ignored.
         */
        fun onItemClick(view: View, book: CatalogChapter?) {
            if (book is BookshelfBook) ReaderActivity.startReader(view.context, book)
        }

        fun onEditModeChanged(editMode: Boolean) {

        }

        fun onSelectionChanged(isAllSelected: Boolean, count: Int) {

        }
    }
}
