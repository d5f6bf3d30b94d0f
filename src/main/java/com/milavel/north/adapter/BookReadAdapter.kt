/*
 * Binds one bookshelf book per row in the reading-list layout, reusing the listener and edit-mode
 * state of BookshelfAdapter. In edit mode each row shows a check icon and a checked row gets the
 * divider background. Title and author pass through toTraditional before display, and the cover
 * loads from cover, title and author.
 */
package com.milavel.north.adapter

import android.view.View

import com.north.xstt.R
import com.milavel.north.ui.bookshelf.BookshelfAdapter
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.TimeUtils
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BookshelfBook

class BookReadAdapter(listener: BookshelfAdapter.BookshelfListener) : BookshelfAdapter(listener) {

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        // getOrNull makes an out-of-range position or null data leave the row unbound instead of
        // throwing.
        val item = data?.getOrNull(position)
        if (item is BookshelfBook) {
            holder.setItemClickListener()
            holder.setItemLongClickListener()
            holder.getView(R.id.container).setBackgroundResource(
                if (isEditMode && item.isCheck()) R.color.divider_light else R.color.color_FFFFFF
            )
            holder.getImageView(R.id.ivCheck).visibility = if (isEditMode) View.VISIBLE else View.GONE
            holder.getImageView(R.id.ivCheck).setImageResource(
                if (item.isCheck()) R.drawable.ic_checked_button else R.drawable.ic_uncheck_button
            )
            holder.getTextView(R.id.tvTitle).text = item.title.toTraditional()
            holder.getTextView(com.velvera.novel.R.id.tvAuthor).text = item.author.toTraditional()
            holder.getImageView(com.velvera.base.R.id.ivCover).loadCover(item.cover, item.title, item.author)
            // A last-read time of zero or less counts as never read, and the blank text overwrites
            // a recycled row's old time.
            if (item.lastWatchTime <= 0) {
                holder.getTextView(R.id.tvTime).text = ""
            } else {
                holder.getTextView(R.id.tvTime).text = TimeUtils.formatRelative(item.lastWatchTime)
            }
        }

    }


    /**
     * Every position uses one layout, so items that are not BookshelfBook get this layout but stay
     * unbound.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_read
    }
}
