/*
 * Shows a row of view type 1 whose payload is an already built AllCategoryFilterAdapter, attaching
 * that adapter to the row's inner RecyclerView.
 */
package com.velvera.reader.best.category

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.north.xstt.R

class FilterLineProvider : BaseItemProvider<ProviderItem>() {
    override val layoutId: Int
        get() = R.layout.item_booklibrary_filterline

    override val itemViewType: Int
        get() = 1

    override fun convert(helper: BaseViewHolder, item: ProviderItem) {
        // The as? cast yields null for any other payload, which detaches the adapter a recycled
        // row still held.
        helper.getView<RecyclerView>(R.id.rvFilterLine).adapter =
            item.item as? AllCategoryFilterAdapter
    }
}
