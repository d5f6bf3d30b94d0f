/*
 * Registers the best-books first page layout under view type 4, reusing BestBookItemProvider's
 * behavior.
 */
package com.velvera.reader.best

import com.north.xstt.R

class FirstPageProvider : BestBookItemProvider() {
    override val itemViewType: Int get() {
        return 4
    }
    override val layoutId: Int get() {
        return R.layout.best_books_page_first
    }
}
