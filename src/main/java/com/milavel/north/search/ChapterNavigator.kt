/*
 * Sets a chapter's previous and next links to the PC URLs of its neighbours in the book's chapter
 * list, finding it by index or by lookup.
 */
package com.milavel.north.search

import com.milavel.north.ui.reader.entity.Book
import com.milavel.north.ui.reader.entity.Chapter

object ChapterNavigator {

    /**
     * Returns null if the book, list or index is missing; the first and last chapters get a null
     * link on their open side.
     */
    fun attachNeighborUrls(book: Book?, index: Int): Chapter? {
        book ?: return null
        val chapters = book.chapters ?: return null
        val chapter = chapters.getOrNull(index) ?: return null

        chapter.lastChapterUrl = chapters.getOrNull(index - 1)?.chapterUrlPc
        chapter.nextChapterUrl = chapters.getOrNull(index + 1)?.chapterUrlPc
        return chapter
    }

    fun attachNeighborUrls(book: Book?, chapter: Chapter?): Chapter? {
        if (chapter == null) return null
        val chapters = book?.chapters
        val index = chapters?.indexOf(chapter) ?: -1

        chapter.lastChapterUrl = chapters?.getOrNull(index - 1)?.chapterUrlPc
        // A chapter missing from the list (index -1) gets no next chapter.
        chapter.nextChapterUrl = if (index < 0) null else chapters?.getOrNull(index + 1)?.chapterUrlPc
        return chapter
    }
}
