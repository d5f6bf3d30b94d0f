/*
 * Renders a Recommend block as a slide view under view type 2 by handing the item's data to
 * RecommendViewSlide, and data that is not a Recommend sets null.
 */
package com.velvera.reader.best

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.north.xstt.R
import com.milavel.north.weight.RecommendViewSlide
import com.velvera.reader.entity.Recommend

class RecommendSlideProvider : BaseItemProvider<MultipleEntity>() {

    override val itemViewType: Int get() {
        return 2
    }

    override val layoutId: Int get() {
        return R.layout.best_books_slide
    }

    override fun convert(helper: BaseViewHolder, item: MultipleEntity) {
        helper.getView<RecommendViewSlide>(R.id.slide).recommend = (item.data as? Recommend)
    }
}
