/*
 * Binds up to four books into a horizontal row, each showing a cover and a title passed through
 * toTraditional. The RecyclerView captured when the adapter is attached supplies the resources for
 * the item spacing. That spacing is computed once and reused for every bind, so binding must come
 * after attachment.
 */
package com.velvera.reader.best

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BaseBook
import kotlin.math.min

class HorizontalBookAdapter : BaseAdapter<BaseViewHolder>() {
    private var books: List<BaseBook>? = null

    // The list this adapter shows in
    private lateinit var parentView: RecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        parentView = recyclerView
    }
    override fun getItemCount(): Int {
        // Caps the row at four items, and a null list gives zero.
        return min(books?.size ?: 0, 4)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.createViewHolder(R.layout.best_books_horizontal_item, this)
    }

    /**
     * Resolved on first access, which needs parentView to be set already, then doubled: a
     * dimension of 8 px gives 16.
     */
    private val spacingLazy: Lazy<Number> = lazy {
        parentView.resources.getDimensionPixelSize(
            R.dimen.best_book_item_spacing
        ) * 2
    }

    private val spacing: Int
        get() = spacingLazy.value.toInt()

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        books?.getOrNull(position)?.let {
            holder.setItemClickListener()
            holder.getView(R.id.itemLayout).apply {
                // Only the first item gets leading padding, so each gap between items is a single
                // spacing and both outer edges match.
                setPadding(if (position == 0) spacing else 0,0, spacing,0)
            }
            holder.getImageView(R.id.ivCover).loadCover(it.cover, it.title, it.author)
            holder.getTextView(R.id.tvTitle).text = it.title.toTraditional()
        }
    }
}
