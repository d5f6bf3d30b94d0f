/*
 * Lists a carousel's books as covers with titles and highlights the one equal to selectedBook.
 * Setting selectedBook rebinds every row, so the old highlight clears and the new one appears in
 * the same pass.
 */
package com.milavel.north.weight

import android.graphics.Color
import android.view.ViewGroup
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BaseBook

/**
 * The cover strip of a recommend carousel; the selected book's cover is highlighted.
 */
class CoverAdapter(val data: List<BaseBook>?) : BaseAdapter<BaseViewHolder>() {

    var selectedBook: BaseBook? = null
        set(value) {
            field = value
            propagateDataSetChanged()
        }

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createViewHolder(parent, R.layout.best_books_horizontal_item, this)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position past the list leaves the row as it was last bound.
        val book = data?.getOrNull(position) ?: return
        holder.setItemClickListener()
        holder.getImageView(R.id.ivCover).loadCover(book.cover, book.title, book.author)
        holder.getTextView(R.id.tvTitle).text = book.title.toTraditional()
        // Kotlin == compares with equals; a null selectedBook highlights nothing, since book is
        // never null here.
        val selected = book == selectedBook
        holder.itemView.setBackgroundColor(if (selected) Color.parseColor("#FFE7ECFE") else Color.TRANSPARENT)
        // Unselected covers are faded to 60 percent opacity.
        holder.itemView.alpha = if (selected) 1f else 0.6f
    }
}
