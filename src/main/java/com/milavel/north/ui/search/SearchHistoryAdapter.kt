/*
 * Lists search history strings, capped at ten rows, and passes each through toTraditional before
 * display. setData replaces the list and then signals the change, since the data setter is
 * private. Each bound row registers item clicks and clicks on its delete button.
 */
package com.milavel.north.ui.search

import android.view.ViewGroup
import android.widget.TextView

import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.toTraditional

import kotlin.math.min

class SearchHistoryAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
  var data: List<String>? = null
    private set

  // At most ten history entries are shown
  override fun getItemCount(): Int {
    return min(data?.size ?: 0, 10)
  }

  fun setData(list: List<String>?) {
    data = list
    propagateDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    return parent.createViewHolder(R.layout.item_search_history, this)
  }

  override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
    viewHolder.setItemClickListener()
    viewHolder.setChildClickListener(com.velvera.novel.R.id.buttonDelete)
    val view: TextView = viewHolder.getTextView(com.velvera.base.R.id.tvName)
    // Positions stay below the capped count, which never exceeds the list size, so get stays in
    // range.
    view.text = data?.get(position).toTraditional()
  }
}
