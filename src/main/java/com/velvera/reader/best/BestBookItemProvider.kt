/*
 * Binds a book entry of a multi-type list into a row with its cover, title, author and tag, with
 * the text converted by toTraditional. Items whose data is not a BaseBook are left unbound.
 * Tapping the btBook view collects every BaseBook in the adapter's full list and opens
 * NovelDetailActivity at the tapped book's position. The detail screen therefore gets the whole
 * list, not just one book. The row is drawn for view type 3 with its own layout.
 */
package com.velvera.reader.best

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.north.xstt.R
import com.milavel.north.ui.search.NovelDetailActivity
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BaseBook

open class BestBookItemProvider : BaseItemProvider<MultipleEntity>() {

    init {
        // Registering the id is what makes the adapter route btBook taps to onChildClick.
        addChildClickViewIds(R.id.btBook)
    }

    override fun convert(helper: BaseViewHolder, item: MultipleEntity) {
        val data = item.data
        if (data is BaseBook) {
            loadCover(
                helper.getView<ImageView>(com.velvera.base.R.id.ivCover),
                data.cover,
                data.title,
                data.author
            )
            helper.setText(R.id.tvTitle, data.title.toTraditional())
            helper.setText(com.velvera.novel.R.id.tvAuthor, data.author.toTraditional())
            helper.setText(R.id.tvTag, data.tagString.toTraditional())

            // The text is still set above, but the tag view is hidden when the tag string is null
            // or empty.
            helper.setVisible(R.id.tvTag, !data.tagString.isNullOrEmpty())
        }
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: MultipleEntity, position: Int) {
        super.onChildClick(helper, view, data, position)
        when (view.id) {
            R.id.btBook -> {
                // Collect every book shown by the adapter so the detail page can page through them
                getAdapter()?.data
                    ?.mapNotNullTo(ArrayList<BaseBook>()) {
                        val imp = it.data
                        if (imp is BaseBook) {
                            imp
                        } else {
                            null
                        }
                    }
                    ?.let { list ->
                        if (list.isNotEmpty()) {
                            view.context.let {
                                // indexOf uses equals, so a tapped item that is not in the list
                                // gives -1.
                                NovelDetailActivity.launcher.startAt(it, list, list.indexOf(data.data))
                            }
                        } else {
                            // An empty list opens nothing.
                            null
                        }
                    }
            }
        }
    }

    /**
     * Items the multi-type adapter assigns to type 3 are drawn by this provider.
     */
    override val itemViewType: Int get() = 3

    override val layoutId: Int get() = R.layout.best_books_page_center
}
