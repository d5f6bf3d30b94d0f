package com.milavel.north.ui.reader.widget

/**
 * Told which chapter was picked in the catalog.
 */
interface CatalogListener {
    /**
     * The index is the picked chapter's position in the catalog.
     */
    fun onChapterClick(index: Int)
}
