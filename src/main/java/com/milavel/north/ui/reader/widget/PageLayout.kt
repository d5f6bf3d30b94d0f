package com.milavel.north.ui.reader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.milavel.north.ui.reader.entity.ReaderConfig
import com.north.xstt.R
import com.velvera.base.util.toTraditional

/**
 * Header and footer of a page: the title on top, the chapter and page position below. Pages carry
 * one each; in scroll mode a single one lies over the list.
 */
class PageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Runs before the property initializers below, so their findViewById calls find the inflated
     * views; moved below them, the non-null fields would fail.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.reader_page_layout, this, true)
    }

    private val tvTitle: TextView = findViewById(R.id.readerPageTitle)
    private val tvChapter: TextView = findViewById(R.id.readerPageChapter)
    private val tvPage: TextView = findViewById(R.id.readerPageIndex)

    fun setTheme(config: ReaderConfig) {
        val color = config.subTextColor
        tvTitle.setTextColor(color)
        tvChapter.setTextColor(color)
        tvPage.setTextColor(color)
    }

    /**
     * Indexes are zero-based; they are shown from 1, e.g. chapter 3/120 and page 2/9.
     */
    fun updatePageInfo(title: String?, chapterIndex: Int, chapterCount: Int, pageIndex: Int, pageCount: Int) {
        tvTitle.text = title.toTraditional()
        tvChapter.text = "${chapterIndex + 1}/$chapterCount"
        // A zero-based pageIndex of 0 with 9 pages reads "1/9".
        tvPage.text = "${pageIndex + 1}/$pageCount"
    }

    /**
     * Same as updatePageInfo.
     */
    fun setPageInfo(title: String?, chapterIndex: Int, chapterCount: Int, pageIndex: Int, pageCount: Int) =
        updatePageInfo(title, chapterIndex, chapterCount, pageIndex, pageCount)
}
