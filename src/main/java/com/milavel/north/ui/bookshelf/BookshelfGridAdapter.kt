/*
 * Binds each shelf entry as a grid cell using one shared item layout. It shows the cover, the
 * title converted with toTraditional, a check icon only in edit mode, and an update badge when
 * hasUpdate() is true.
 */
package com.milavel.north.ui.bookshelf

import android.view.View
import com.north.xstt.R
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BookshelfBook

class BookshelfGridAdapter(listener: BookshelfListener) : BookshelfAdapter(listener) {

    override fun getItemViewType(position: Int): Int {
        return R.layout.item_bookshelf
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            // Entries that are not BookshelfBook return early and leave the holder's views as they
            // were.
            if (it !is BookshelfBook) return@let
            // Connects the row to the click and long-click listeners registered in
            // BookshelfAdapter's init, which decide between toggling and forwarding.
            holder.setItemClickListener()
            holder.setItemLongClickListener()
            holder.getImageView(R.id.ivCheck).visibility =
                if (isEditMode) View.VISIBLE else View.GONE
            holder.getImageView(R.id.ivCheck).setImageResource(if (it.isCheck) R.drawable.ic_checked_button else R.drawable.ic_uncheck_button)
            holder.getImageView(com.velvera.base.R.id.ivCover)
                .loadCover(it.cover, it.title, it.author)
            holder.getTextView(com.velvera.base.R.id.tvName).text = it.title.toTraditional()
            holder.getView(R.id.cvNew).visibility = if (it.hasUpdate()) View.VISIBLE else View.GONE
        }
    }
}
