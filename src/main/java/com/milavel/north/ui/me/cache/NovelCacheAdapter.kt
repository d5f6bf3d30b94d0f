/*
 * Reuses the bookshelf adapter and its listener to show cached books in the item_clear_cache
 * layout. Each row binds one BookshelfBook's cover, its title after toTraditional, and its
 * formatted cache size.
 */
package com.milavel.north.ui.me.cache

import android.view.View
import com.north.xstt.R
import com.milavel.north.ui.bookshelf.BookshelfAdapter
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.formatFileSize
import com.velvera.base.util.getColor
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BookshelfBook

class NovelCacheAdapter(listener: BookshelfAdapter.BookshelfListener): BookshelfAdapter(listener) {


    override fun getItemViewType(position: Int): Int {
        return R.layout.item_clear_cache
    }

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        // Positions with no data, or holding an entry that is not a BookshelfBook, are left
        // unbound.
        val item = data?.getOrNull(position) as? BookshelfBook ?: return
        holder.setItemClickListener()
        // The check icon is visible only in edit mode, and its tint shows whether the item is
        // selected.
        holder.getImageView(R.id.ivCheck).visibility = if (isEditMode) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.getImageView(R.id.ivCheck).setColorFilter(getColor(if (item.isCheck) R.color.colorPrimary else R.color._C0C0C0))
        holder.getImageView(R.id.ivCover).loadCover(item.cover, item.title, item.author)
        holder.getTextView(R.id.tvName).text = item.title.toTraditional()
        holder.getTextView(R.id.tvInfo).text = item.cacheSize?.formatFileSize()
    }
}
