/*
 * Shows books as vertical rows with a cover, title, author and description. When limited is set,
 * at most the first three books are shown. Otherwise every book is shown, and the first row gets
 * extra top padding. The secondary constructor seeds the list and skips a null input. A click
 * passes the whole list to the detail screen, so in limited mode that list includes rows that are
 * never displayed.
 */
package com.velvera.reader.best

import android.view.View
import android.view.ViewGroup
import com.north.xstt.R
import com.milavel.north.ui.search.NovelDetailActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.getDimenPixelSize
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BaseBook

class VerticalBookAdapter(private val limited: Boolean) : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * The primary constructor and the init block run before this body, and data is created lazily
     * on first access, so the addAll here works.
     */
    constructor(limited: Boolean, list: List<BaseBook>?) : this(limited) {
        if (list != null) {
            data.addAll(list)
        }
    }

    val data: ArrayList<BaseBook> by lazy {
        ArrayList()
    }
    /**
     * Both dimensions are looked up once, on first use, and then cached.
     */
    private val dp14 by lazy { getDimenPixelSize(R.dimen.dp14) }
    private val dp20 by lazy { getDimenPixelSize(R.dimen.dp20) }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                NovelDetailActivity.launcher.startAt(view.context, data, i)
            }
        })
    }

    override fun getItemCount(): Int {
        // For example, limited with 5 books gives 3 rows, and limited with 2 books gives 2 rows.
        return if (limited) kotlin.math.min(3, data.size) else data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseViewHolder {
        return parent.createViewHolder(
            R.layout.best_books_vertical_item, this
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, i: Int) {
        data.getOrNull(i)?.let { item ->
            holder.setItemClickListener()
            holder.getView(R.id.itemLayout)
                .setPadding(dp14, if (i == 0 && !limited) dp20 else 0, dp14, 0)
            holder.getImageView(com.velvera.base.R.id.ivCover)
                .loadCover(item.cover, item.title, item.author)
            holder.getTextView(R.id.tvTitle).setText(item.title.toTraditional())
            holder.getTextView(com.velvera.novel.R.id.tvAuthor).setText(item.author.toTraditional())
            holder.getTextView(link.enjoy.global.R.id.tvInfo).setText(item.desc.toTraditional())
        }
    }
}
