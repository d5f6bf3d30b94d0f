/*
 * Returns the final chapter's title, or null for missing book, chapters or empty list.
 */
package com.velvera.reader.entity

import com.milavel.north.ui.reader.entity.Book

fun getLastChapterTitle(book: Book?): String? {
    return book?.chapters?.let { it.lastOrNull() }?.chapterTitle
}
