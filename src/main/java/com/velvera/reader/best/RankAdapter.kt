/*
 * Shows the rank tabs as a vertical list in which one row is selected. Tapping a row moves the
 * selection, rebinds every row and calls the listener, which can then read the chosen BookRank
 * through getSelectedItem. The first and last rows use their own layouts. The selected row's
 * styling also reaches the rows directly above and below it.
 */
package com.velvera.reader.best

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BookRank

class RankAdapter(private val listener: BestActionListener) : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    private var items: List<BookRank>? = null
    /**
     * Starts at 0 and is not reset by setItems, so after a shorter list arrives getSelectedItem
     * can return null.
     */
    private var selectedPosition = 0

    init {
        setOnItemClickListener(object: BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, i: Int) {
                setSelectedPosition(i)
            }
        })
    }

    private fun setSelectedPosition(position: Int) {
        // Tapping the row that is already selected does nothing, so the listener fires only when
        // the selection actually changes.
        if (selectedPosition != position) {
            selectedPosition = position
            // The rows are redrawn before the listener runs, and selectedPosition is already
            // updated, so a listener that calls getSelectedItem sees the new rank.
            propagateDataSetChanged()
            listener.onActionPrimary()
        }
    }

    fun getSelectedItem(): BookRank? {
        return items?.getOrNull(selectedPosition)
    }

    override fun getItemCount() = items?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // Type 1 is the first row, 3 the last and 2 the rest; with a single item, position 0
        // matches the first branch and gets type 1.
        return when (position) {
            0 -> 1
            itemCount - 1 -> 3
            else -> 2
        }
    }

    fun setItems(list: List<BookRank>?) {
        // The listener is notified on every call, even when the selected index stays the same.
        items = list
        propagateDataSetChanged()
        listener.onActionPrimary()
    }

    private val icons by lazy {
        listOf(
            R.drawable.selector_category_power,
            R.drawable.selector_category_hot,
            R.drawable.selector_category_collection,
            R.drawable.selector_category_popular,
            R.drawable.selector_category_update,
            R.drawable.selector_category_active,
            R.drawable.selector_category_fandom,
            R.drawable.selector_category_genre,
            R.drawable.selector_category_gt,
            R.drawable.selector_category_new,
            R.drawable.selector_category_winwin
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): BaseAdapter.BaseViewHolder {
        val layoutId = when (itemViewType) {
            1 -> R.layout.item_rank_first
            3 -> R.layout.item_rank_last
            else -> R.layout.item_rank
        }
        return parent.createViewHolder(layoutId, this)
    }

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        holder.setItemClickListener()
        // Positions beyond the icon list fall back to the first icon
        holder.getImageView(R.id.ivIcon).setImageResource(
            if (position >= 0 && position <= icons.lastIndex) icons[position] else icons.first())
        holder.getTextView(com.velvera.base.R.id.tvName).text = items?.getOrNull(position)?.title.toTraditional()
        when (holder.getItemViewType()) {
            // Only the first and last layouts have these edge views, so the view type decides
            // which one to toggle.
            1 -> holder.getView(R.id.topView).visibility = if (selectedPosition == position) View.VISIBLE else View.INVISIBLE
            3 -> holder.getView(R.id.bottomView).visibility = if (selectedPosition == position) View.VISIBLE else View.INVISIBLE
        }
        // Every branch sets the background because rows are recycled. For example, with row 2
        // selected, row 1 gets the top side shape, row 3 gets the bottom side shape and all other
        // rows are transparent.
        if (position == selectedPosition) {
            holder.getView(R.id.centerView).setBackgroundResource(R.drawable.shape_rank_tab_select)
            // This selected state drives the icon's selector drawable, switching it between its
            // selected and unselected images.
            holder.getView(R.id.ivIcon).isSelected = true
            holder.getTextView(com.velvera.base.R.id.tvName).setTextColor(getColor(R.color.color_scheme_primary_base_default))
        } else {
            holder.getView(R.id.ivIcon).isSelected = false
            holder.getTextView(com.velvera.base.R.id.tvName).setTextColor(getColor(R.color.on_surface_base_disabled))
            if (position == selectedPosition - 1) {
                holder.getView(R.id.centerView).setBackgroundResource(R.drawable.shape_rank_tab_select_side_top)
            } else if (position == selectedPosition + 1) {
                holder.getView(R.id.centerView).setBackgroundResource(R.drawable.shape_rank_tab_select_side_bottom)
            } else {
                holder.getView(R.id.centerView).setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }
}
