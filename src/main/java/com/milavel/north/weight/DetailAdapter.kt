/*
 * Shows one full-size page per book with cover, title, author, tags and description, each run
 * through toTraditional. A tap hands the whole book list and the tapped position to
 * NovelDetailActivity's launcher. Pages are bound and clicks resolved by index into the same list,
 * so the book opened is the one on the page shown.
 */
package com.milavel.north.weight

import android.view.View
import android.view.ViewGroup
import com.milavel.north.ui.search.NovelDetailActivity
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BaseBook

/**
 * The detail pager of a recommend carousel: one page per book with its cover, title, author, tags
 * and description; a tap opens the book's detail screen.
 */
class DetailAdapter(private val books: List<BaseBook>?) : BaseAdapter<BaseViewHolder>() {

    init {
        // Set once at construction; a tap on the third page passes position 2 together with the
        // full list.
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                NovelDetailActivity.launcher.startAt(view.context, books, position)
            }
        })
    }

    /**
     * A null list gives an empty pager.
     */
    override fun getItemCount(): Int = books?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createViewHolder(parent, R.layout.best_books_linear_item, this).apply {
            // ViewPager2 pages fill the pager
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position outside the list leaves the page unbound.
        val book = books?.getOrNull(position) ?: return
        holder.setItemClickListener()
        holder.getImageView(R.id.ivCover).loadCover(book.cover, book.title, book.author)
        holder.getTextView(R.id.tvTitle).text = book.title.toTraditional()
        holder.getTextView(R.id.tvAuthor).text = book.author.toTraditional()
        holder.getTextView(R.id.tvTag).text = book.tagString.toTraditional()
        holder.getTextView(R.id.tvDesc).text = book.desc.toTraditional()
    }
}
