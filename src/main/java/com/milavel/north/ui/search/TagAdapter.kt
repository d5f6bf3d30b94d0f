/*
 * Shows a nullable list of tag strings as RecyclerView rows inflated from
 * item_book_hot_tag_layout; setTags replaces the list and calls propagateDataSetChanged to refresh
 * the rows.
 */
package com.milavel.north.ui.search

import android.view.ViewGroup
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.createViewHolder
import java.util.Locale

class TagAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    private var tags: List<String>? = null

    override fun getItemCount(): Int = tags?.size ?: 0

    fun setTags(tags: List<String>?) {
        this.tags = tags
        propagateDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.createViewHolder(R.layout.item_book_hot_tag_layout, this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull guards against a position past the end of the list, and the text is lowercased
        // with the device locale.
        holder.getTextView(R.id.tvTag).text = tags?.getOrNull(position)?.lowercase(Locale.getDefault())
    }
}
