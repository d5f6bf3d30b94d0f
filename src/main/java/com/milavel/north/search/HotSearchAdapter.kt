/*
 * Shows hot-search titles as pages of nine. splitIntoPages groups the non-null entries into pages
 * and shows the next one, and showNextPage moves a counter that wraps over the page count. Each
 * assignment to data refreshes the whole list.
 */
package com.milavel.north.search

import android.view.ViewGroup

import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.TitleEntry

import kotlin.math.min
import kotlin.properties.Delegates.observable

class HotSearchAdapter : BaseAdapter<BaseViewHolder>() {

    var data by observable<List<TitleEntry>?>(null) { _, _, _ ->
        notifyDataSetChanged()
    }
    private val pageSize = 9
    /**
     * Starts at -1 so the first showNextPage picks page 0; splitIntoPages never resets it, so a
     * new list carries on from the old counter.
     */
    private var pageIndex = -1
    private val all by lazy { arrayListOf<List<TitleEntry>>() }

    /** Splits the list into pages of [pageSize] items, skipping nulls, and shows the next page. */
    fun splitIntoPages(list: List<TitleEntry>?) {
        all.clear()
        var page = arrayListOf<TitleEntry>()
        list?.forEach {
            if (it != null) {
                page.add(it)
                if (page.size == pageSize) {
                    all.add(page)
                    page = arrayListOf()
                }
            }
        }
        if (page.isNotEmpty()) {
            all.add(page)
        }
        showNextPage()
    }

    override fun getItemCount(): Int {
        return min(data?.size ?: 0, pageSize)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = createViewHolder(parent, R.layout.item_search_hot, this)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setItemClickListener()
        val name = holder.getTextView(com.velvera.base.R.id.tvName)
        val item = data?.getOrNull(position)
        name.text = item?.title.toTraditional()
    }

    /** Cycles to the following page, wrapping around after the last one. */
    fun showNextPage() {
        val size = all.size
        if (size < 1) {
            return
        }
        pageIndex++
        data = all.getOrNull(pageIndex % size)
    }
}
