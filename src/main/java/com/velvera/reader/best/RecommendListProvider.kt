/*
 * Renders a Recommend block as a titled vertical list under view type 6. convert puts the block's
 * own linear adapter into the nested RecyclerView and shows the refresh control only when the
 * block has more than three books. Tapping refresh asks the Recommend to update its linear page,
 * and tapping the title opens BestMoreActivity.
 */
package com.velvera.reader.best

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.north.xstt.R
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.Recommend

class RecommendListProvider : BaseItemProvider<MultipleEntity>() {

    init {
        addChildClickViewIds(R.id.refresh, R.id.tvTitle)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: MultipleEntity, position: Int) {
        super.onChildClick(helper, view, data, position)
        when (view.id) {
            R.id.refresh -> {
                (data.data as? Recommend)?.updateLinearPage()
            }
            // The block's title opens all its books
            R.id.tvTitle -> BestMoreActivity.start(view.context, data.data as? Recommend)
        }
    }

    override val itemViewType: Int get() {
        return 6
    }

    override val layoutId: Int get() {
        return R.layout.best_books_linear
    }

    override fun convert(helper: BaseViewHolder, item: MultipleEntity) {
        // Items whose data is not a Recommend are left unbound.
        val re = item.data as? Recommend ?: return
        helper.setText(R.id.tvTitle, re.getTitle().toTraditional())
        helper.setVisible(R.id.refresh, re.hasMoreThanThreeBooks())
        helper.getView<RecyclerView>(R.id.rvList).adapter = re.getLinearAdapter()
    }
}
