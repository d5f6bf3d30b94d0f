/*
 * Shows a vertical list of books with cover, title, author and either a tag line or a description,
 * each text run through toTraditional. The list comes from the constructor or from setData.
 * Tapping any row opens NovelDetailActivity with the whole current list and the tapped position.
 */
package com.velvera.reader.best

import android.view.View
import android.view.ViewGroup

import com.north.xstt.R
import com.milavel.north.ui.search.NovelDetailActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.loadCover
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BaseBook

class LinearAdapter(list: List<BaseBook>?) : BaseAdapter<BaseViewHolder>() {
    private var books = list
    /**
     * Replaces the list, and a null list makes getItemCount return zero.
     */
    fun setData(list: List<BaseBook>?) {
        books = list
        propagateDataSetChanged()
    }

    val data get() = books

    init {
        // Registered once at construction, but the listener reads data only at click time, so it
        // sees lists set later by setData.
        setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                NovelDetailActivity.launcher.startAt(view.context, data, position)
            }
        })
    }

    override fun getItemCount(): Int {
        return books?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.createViewHolder(R.layout.best_books_linear_item, this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A null list or an out-of-range position binds nothing.
        books?.getOrNull(position)?.let {
            holder.setItemClickListener()
            holder.getImageView(R.id.ivCover).loadCover(it.cover, it.title, it.author)
            holder.getTextView(R.id.tvTitle).text = it.title.toTraditional()
            holder.getTextView(R.id.tvAuthor).text = it.author.toTraditional()
            holder.getTextView(R.id.tvTag).text = it.tagString.toTraditional()
            // The description is only shown when there is no tag.
            if (it.tagString.isNullOrEmpty()) {
                holder.getTextView(R.id.tvTag).setGone()
                // With neither a tag nor a description, both lines are hidden and only the cover,
                // title and author show.
                if (it.desc.isNullOrEmpty()) {
                    holder.getTextView(R.id.tvDesc).setGone()
                } else {
                    holder.getTextView(R.id.tvDesc).setVisible()
                    holder.getTextView(R.id.tvDesc).text = it.desc.toTraditional()
                }
            } else {
                // Visibility is set in every branch because rows are recycled and may have been
                // hidden by an earlier bind.
                holder.getView(R.id.tvTag).setVisible()
                holder.getTextView(R.id.tvDesc).setGone()
            }
        }
    }
}
