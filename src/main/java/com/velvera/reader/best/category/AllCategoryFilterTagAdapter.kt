/*
 * Keeps the parent's selection, highlighting and change reporting, and only swaps the inflated row
 * layout for the tag layout.
 */
package com.velvera.reader.best.category

import android.view.ViewGroup
import com.north.xstt.R
import com.velvera.base.util.createViewHolder

class AllCategoryFilterTagAdapter(
    line: FilterGroup,
    listener: FilterListener
) : AllCategoryFilterAdapter(line, listener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.createViewHolder(R.layout.item_booklibrary_filter_tag, this)
    }
}
