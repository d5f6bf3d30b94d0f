/*
 * Styles one chapter row of a reader chapter list. The title colour depends on night mode and read
 * state, and the current chapter is highlighted. Paid chapters show a lock or unlock icon. The row
 * view is held weakly, and each updateView call rereads the book's state, so the same instance can
 * be refreshed again later.
 */
package com.milavel.north.ui.reader.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.north.xstt.R
import com.milavel.north.ui.reader.entity.Book
import com.velvera.base.util.getColor
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible
import com.velvera.base.util.toTraditional
import com.velvera.reader.core.PayMode
import com.velvera.reader.core.SubManager
import java.lang.ref.WeakReference

class ChapterStateView(private val chapterIndex:Int,
                       private val book:Book?,
                       private val nightMode:Boolean,
                       private val isFree:Boolean,
                       private val freeChapterCount:Int,
                       view: View) {

    /**
     * If the row view has been collected, get() returns null and updateView takes the else branch.
     */
    private val viewRef by lazy {
        WeakReference(view)
    }

    fun updateView() {
        val view = viewRef.get()
        val posBook = book
        if(view != null && posBook != null) {
            val chapter = posBook.getChapter(chapterIndex)
            // The colour is chosen first by night mode, then by read state; a missing chapter
            // counts as unread.
            val chapterTextColor = getColor(if(nightMode) {
                if(chapter != null && chapter.isRead()) R.color.color_66FFFFFF else R.color.color_99FFFFFF
            } else {
                if(chapter != null && chapter.isRead()) R.color.color_FFB7B7B7 else R.color.color_FF222222
            })
            var backgroundColor = Color.TRANSPARENT

            // 当前章节
            var textColor = chapterTextColor
            // Rows that are not current get a transparent background, which also clears a
            // highlight left on a reused view.
            if(chapterIndex == posBook.getCurrentChapterIndex()) {
                textColor = getColor(R.color.colorPrimary)
                backgroundColor = getColor(if(nightMode) R.color.text_black else R.color.color_FFF4F4F4)
            }

            view.setBackgroundColor(backgroundColor)

            view.findViewById<TextView>(R.id.tvTitle)?.run {
                setTextColor(textColor)
                text = chapter?.chapterTitle.toTraditional()
            }

            // 免费阅读章节
            view.findViewById<ImageView>(R.id.ivLock)?.run {
                // With freeChapterCount 10, indices 0–9 show no icon and index 10 onward shows
                // one; isFree hides the icon for every chapter.
                if(!isFree && chapterIndex >= freeChapterCount) {
                    setVisible()
                    // In pay mode an order id unlocks all chapters at once; otherwise each
                    // chapter's own subscribed flag decides, and a missing chapter shows locked.
                    val subscribed = if(PayMode.isPayMode()) {
                        SubManager.hasOrderId()
                    } else {
                        chapter != null && chapter.isSubscribed()
                    }
                    if(subscribed)
                        setImageResource(if(nightMode) R.drawable.reading_list_unlock_night else R.drawable.reading_list_unlock)
                    else
                        setImageResource(if(nightMode) R.drawable.reading_list_lock_night else R.drawable.reading_list_lock)
                } else {
                    setGone()
                }
            }
        } else {
            // Reached when either the view reference is cleared or no book was given.
            view.setGone()
        }
    }
}
