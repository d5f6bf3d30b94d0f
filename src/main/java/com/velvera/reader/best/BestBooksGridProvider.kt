/*
 * Draws a recommendation block with its title and a nested grid whose adapter comes from the
 * Recommend entry itself. A refresh control appears only when the block has more than six books.
 * Refresh asks the Recommend to move its grid to the next page, while tapping the title opens
 * BestMoreActivity for the block. Items that are not Recommend are left unbound, and the row is
 * view type 1.
 */
package com.velvera.reader.best

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.north.xstt.R
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.Recommend

internal class BestBooksGridProvider : BaseItemProvider<MultipleEntity>() {
    init {
        addChildClickViewIds(R.id.refresh, R.id.tvTitle)
    }

    override fun convert(helper: BaseViewHolder, item: MultipleEntity) {
        val data = item.data
        if (data is Recommend) {
            helper.setText(R.id.tvTitle, data.getTitle().toTraditional())
            helper.setVisible(R.id.refresh, data.hasMoreThanSixBooks())
            helper.getView<RecyclerView>(R.id.rvList).apply {
                adapter = data.getGrid6Adapter()
            }
        }
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: MultipleEntity, position: Int) {
        super.onChildClick(helper, view, data, position)
        when (view.id) {
            R.id.refresh -> {
                val dt = data.data
                if (dt is Recommend) {
                    dt.updateGrid6Page()
                }
            }
            // The block's title opens all its books
            R.id.tvTitle -> BestMoreActivity.start(view.context, data.data as? Recommend)
        }
    }

    override val itemViewType: Int get() = 1

    override val layoutId: Int get() = R.layout.best_books_grid_6
}
