/*
 * Binds list rows whose payload is a BaseBook into a vertical book layout and opens a detail
 * screen when one is tapped. convert fills the cover, title, author and description, running the
 * texts through toTraditional. Items that are not a BaseBook get no binding. onClick collects
 * every BaseBook in the adapter's data and starts the detail activity at the tapped book's
 * position within that book-only list.
 */
package com.velvera.reader.best.category

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.north.xstt.R
import com.milavel.north.ui.search.NovelDetailActivity
import com.velvera.base.util.getDimenPixelSize
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BaseBook

open class BookProvider : BaseItemProvider<ProviderItem>() {

    private val horizontalPadding by lazy {
        getDimenPixelSize(R.dimen.dp16)
    }

    override val itemViewType: Int
        get() = 3

    override val layoutId: Int
        get() = R.layout.best_books_vertical_item

    override fun convert(helper: BaseViewHolder, item: ProviderItem) {
        val book = item.item
        // With any other payload the recycled view keeps whatever it showed last.
        if (book is BaseBook) {
            helper.getView<View>(R.id.itemLayout)
                .setPadding(horizontalPadding, 0, horizontalPadding, 0)
            helper.getView<ImageView>(com.velvera.base.R.id.ivCover).loadCover(book.cover, book.title, book.author)
            helper.setText(R.id.tvTitle, book.title.toTraditional())
            helper.setText(com.velvera.novel.R.id.tvAuthor, book.author.toTraditional())
            helper.setText(link.enjoy.global.R.id.tvInfo, book.desc.toTraditional())
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: ProviderItem, position: Int) {
        super.onClick(helper, view, data, position)
        val books = arrayListOf<BaseBook>()
        // Non-book entries, such as filter-row adapters, are skipped, so the index counts books
        // only: with a filter row at position 0 and books at 1 and 2, tapping position 2 passes
        // index 1.
        getAdapter()?.data?.forEach { pitem ->
            val book = pitem.item as? BaseBook ?: return@forEach
            books.add(book)
        }
        if (books.isNotEmpty()) {
            // opens the detail screen over all books in the list, starting at the clicked one
            NovelDetailActivity.launcher.startAt(view.context, books, books.indexOf(data.item))
        }
    }
}
