package com.velvera.reader.best

import com.north.xstt.R

class FirstPageProvider : BestBookItemProvider() {
    /**
     * The view type must not collide with the other providers' numbers.
     */
    override fun getItemViewType(): Int {
        return 4
    }
    override fun getLayoutId(): Int {
        return R.layout.best_books_page_first
    }
}
