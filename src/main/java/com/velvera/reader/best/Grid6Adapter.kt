/*
 * Binds up to six books into a grid, each showing its cover and its title converted by
 * toTraditional. Tapping an item opens NovelDetailActivity with the adapter's full list and the
 * tapped position.
 */
package com.velvera.reader.best

import android.view.View
import android.view.ViewGroup
import com.north.xstt.R
import com.milavel.north.ui.search.NovelDetailActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BaseBook
import kotlin.math.min

class Grid6Adapter(private var data: List<BaseBook>?) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {
    fun getData(): List<BaseBook>? {
        return data
    }

    fun setData(data: List<BaseBook>?) {
        this.data = data
        propagateDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseAdapter.BaseViewHolder {
        return parent.createViewHolder(
            R.layout.best_books_grid_6_item,
            this
        )
    }

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        // getOrNull skips binding when the position falls outside the current list, leaving the
        // holder unchanged.
        data?.getOrNull(position)?.run {
            holder.setItemClickListener()
            holder.getImageView(com.velvera.base.R.id.ivCover).loadCover(
                cover = cover,
                title = title,
                author = author,
            )
            holder.getTextView(R.id.tvTitle).text = title.toTraditional()
        }
    }

    override fun getItemCount(): Int {
        // Caps the grid at six items: a list of 10 shows only the first 6, and a null list shows
        // none.
        return min(data?.size ?: 0, 6)
    }

    init {
        setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View,
                position: Int
            ) {
                // Passes the whole list, not only the six shown, so position indexes the same list
                // that was bound.
                NovelDetailActivity.launcher.startAt(
                    view.context,
                    data,
                    position
                )
            }
        })
    }
}
