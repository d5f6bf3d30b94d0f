/*
 * Binds book rows like BookProvider but reports view type 4 and adds a top padding, so these rows
 * start with a gap above them that type 3 rows lack.
 */
package com.velvera.reader.best.category

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.north.xstt.R
import com.velvera.base.util.getDimenPixelSize

class BookFirstProvider : BookProvider() {
    private val horizontalPadding by lazy {
        getDimenPixelSize(R.dimen.dp16)
    }
    private val verticalPadding by lazy {
        getDimenPixelSize(R.dimen.dp20)
    }
    override val itemViewType: Int
        get() = 4

    override fun convert(helper: BaseViewHolder, item: ProviderItem) {
        super.convert(helper, item)
        // Must run after super.convert, which sets the top padding to 0 for books; calling it
        // first would lose the top gap.
        helper.getView<View>(R.id.itemLayout)
            .setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0)
    }
}
