/*
 * Groups named bookshelf books so they can sit in one CatalogChapter list with single books. The
 * companion sorts mixed lists newest-read first and flattens them back into plain books.
 * lastWatchTime is computed once and, as a side effect, sorts the group's own list, so book order
 * changes the first time it is read. loadImage fills four cover slots from the first four books.
 */
package com.milavel.north.bean

import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.loadCover
import com.velvera.base.util.loadImage
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BookshelfBook

class BookshelfGroup(val name: String, val list: ArrayList<BookshelfBook>) : CatalogChapter {

    companion object {

        val imageIds = arrayOf(R.id.ivCover1, R.id.ivCover2, R.id.ivCover3, R.id.ivCover4)

        const val MAX_SIZE = 50

        // Most recently read entries first
        fun <Item : CatalogChapter> sort(list: Collection<Item>): List<Item> =
            list.sortedWith(Comparator { o, o1 ->
                fun Any.lastWatchTime() = when (this) {
                    is BookshelfGroup -> lastWatchTime
                    is BookshelfBook -> lastWatchTime
                    else -> 0L
                }
                // Passing o1 before o gives descending order, and items that are neither group nor
                // book count as 0, so they sort last.
                compareValues(o1.lastWatchTime(), o.lastWatchTime())
            })


        /**
         * Books keep their input order, each group adds its books where it stands, and other kinds
         * are dropped.
         */
        fun toList(list: Collection<CatalogChapter>): List<BookshelfBook> = ArrayList<BookshelfBook>().apply {
            list.forEach {
                when (it) {
                    is BookshelfBook -> add(it)
                    is BookshelfGroup -> addAll(it.list)
                }
            }
        }
    }

    private var checked = false
    /**
     * Lazy, so books added or changed later do not update this value or the order.
     */
    val lastWatchTime: Long by lazy {
        // Sorts the group's books in place, most recently read first
        if (list.size > 1) {
            list.sortWith(Comparator { o1, o2 ->
                compareValues(o2.lastWatchTime, o1.lastWatchTime)
            })
        }
        val bookshelfBook = list.firstOrNull()
        bookshelfBook?.lastWatchTime ?: 0L
    }

    override fun getCount(): Int =
        list.size


    val info: String
        get() {
            val size = list.size
            val updateCount = list.count {
                it.hasUpdate()
            }
            if (updateCount > 0) {
                // Any pending update takes precedence over the total, e.g. three books with one
                // update show the update count.
                return "${updateCount}本更新".toTraditional()
            }
            return "共${size}本书".toTraditional()
        }

    fun hasUpdate(): Boolean {
        return list.any {
            it.hasUpdate()
        }
    }

    override fun isCheck(): Boolean = checked

    override fun setCheck(checked: Boolean) {
        this.checked = checked
    }

    fun loadImage(holder: BaseAdapter.BaseViewHolder) {
        // Example: with two books, slots 0 and 1 get covers and slots 2 and 3 take the null
        // branch.
        for (i in 0..3) {
            val bookshelfBook = list.getOrNull(i)
            if (bookshelfBook == null) {
                holder.getImageView(imageIds[i])
                    ?.loadImage("")
            } else {
                holder.getImageView(imageIds[i])
                    ?.loadCover(bookshelfBook.cover, bookshelfBook.title, bookshelfBook.author)
            }
        }
    }

    override fun getCacheSize(): Long {
        return 0L
    }
}
