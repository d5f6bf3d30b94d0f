/*
 * Shows book search results as list rows, filling each row's cover, title, author and description
 * and converting the text to traditional form via toTraditional. Tapping a row opens
 * NovelDetailActivity, and clearData empties the list.
 */
package com.milavel.north.ui.search.book

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.north.xstt.R
import com.milavel.north.ui.search.NovelDetailActivity
import com.velvera.base.util.getStringRes
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BaseBook

class SearchBookAdapter(
) : BaseQuickAdapter<BaseBook, BaseViewHolder>(R.layout.admission_book_searcher) {
    init {
        // Passes the adapter's whole current list and the tapped index to the detail screen, not
        // just the single book.
        setOnItemClickListener {
                adapter, view, position ->
            NovelDetailActivity.launcher.startAt(view.context, data, position)
        }
    }

    fun clearData() {
        // With the quick-adapter library, a null list clears every row.
        setNewInstance(null)
    }

    override fun convert(holder: BaseViewHolder, item: BaseBook) {
        holder.getView<ImageView>(R.id.iv_logo).loadCover(item.cover, item.title, item.author)
        holder.getView<TextView>(R.id.text_name).text = item.title.toTraditional()
        holder.getView<TextView>(R.id.text_title).text = item.author.toTraditional()
        // A null or empty description falls back to the no_description string rather than leaving
        // the field blank.
        holder.getView<TextView>(R.id.text_desc).text =
            if (item.desc.isNullOrEmpty()) getStringRes(R.string.no_description) else item.desc.toTraditional()
    }
}
