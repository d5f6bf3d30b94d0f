/*
 * Shows a row of view type 2 using the tag layout, attaching the AllCategoryFilterAdapter from the
 * payload to its inner RecyclerView.
 */
package com.velvera.reader.best.category

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.north.xstt.R

class FilterTagProvider : BaseItemProvider<ProviderItem>() {
    override val layoutId: Int
        get() = R.layout.item_booklibrary_filterline_tag

    override val itemViewType: Int
        get() = 2

    override fun convert(helper: BaseViewHolder, item: ProviderItem) {
        // Any other payload makes the cast null, removing the adapter left on a recycled view.
        helper.getView<RecyclerView>(R.id.rvFilterLine).adapter =
            item.item as? AllCategoryFilterAdapter
    }
}
