/*
 * Renders a ranked list of books, showing each row's cover, title, author, optional tag and a
 * one-based rank number. The adapter owns a mutable book list. Callers grow it with appendBooks
 * and empty it with clearData, and neither method calls a notify method, so the caller has to
 * refresh the view afterwards. Tapping a row opens the novel detail screen with the whole list and
 * the tapped position.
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

class RankBookListAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    private val rankBackground by lazy { listOf(R.drawable.rank_1, R.drawable.rank_2, R.drawable.rank_3) }
    val data: ArrayList<BaseBook> by lazy {
        ArrayList<BaseBook>()
    }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                // The full list and the index are handed over, not just the tapped book.
                NovelDetailActivity.launcher.startAt(view.context, data, i)
            }
        })
    }

    fun clearData() {
        data.clear()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseViewHolder {
        return parent.createViewHolder(R.layout.item_rank_book, this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, i: Int) {
        // getOrNull skips binding for an out-of-range position, so that holder keeps whatever it
        // showed before.
        data.getOrNull(i)?.let {
            holder.setItemClickListener()
            holder.getImageView(com.velvera.base.R.id.ivCover)
                .loadCover(it.cover, it.title, it.author)
            holder.getTextView(R.id.tvTitle).text = it.title.toTraditional()
            holder.getTextView(com.velvera.novel.R.id.tvAuthor).text = it.author.toTraditional()
            holder.getTextView(R.id.tvTag).apply {
                text = it.tagString.toTraditional()
                // The tag text is still assigned, but the view is hidden when the tag is null or
                // empty.
                visibility = if (it.tagString.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            holder.getTextView(R.id.tvNum).apply {
                text = (i + 1).toString()
                // Positions 0, 1 and 2 get rank_1, rank_2 and rank_3. Position 3 shows "4" on
                // rank_other, as does every later row.
                setBackgroundResource(
                    if (i in rankBackground.indices) rankBackground[i]
                    else R.drawable.rank_other
                )
            }
        }
    }

    fun appendBooks(newData: List<BaseBook>) {
        data.addAll(newData)
    }
}
