/*
 * Binds one row per SKU in skuList, showing its price and a coin count with an optional bonus. The
 * bonus comes from the charges entry whose sku matches. Only assigning skuList triggers a refresh,
 * so charges should be set first for its data to appear.
 */
package com.milavel.north.ui.reader.ui.reader

import android.view.ViewGroup
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible
import com.velvera.reader.entity.SkuDiscount
import link.enjoy.global.base.SkuDetails

internal class ChargeAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Has no refreshing setter; an assignment made after skuList shows only on the next bind.
     */
    var charges: List<SkuDiscount>? = null

    var skuList: List<SkuDetails>? = null
        set(value) {
            field = value
            propagateDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.createViewHolder(R.layout.item_charge, this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position past the list leaves the row unbound.
        val sku = skuList?.getOrNull(position) ?: return
        with(holder) {
            setItemClickListener()
            getTextView(R.id.tvPrice).text = sku.price
            // Without a matching discount entry, show the store description and hide the bonus views
            val discount = charges?.find { it.sku == sku.sku } ?: kotlin.run {
                getTextView(R.id.tvCount).text = sku.description
                setGone(getTextView(R.id.tvPercentUp))
                setGone(getTextView(R.id.tvReward))
                return
            }
            // Missing values count as 0, so the row shows "0" and no bonus.
            val num = discount.num ?: 0
            val discountCount = discount.discount ?: 0
            getTextView(R.id.tvCount).text = "$num"
            if (discountCount > 0) {
                getTextView(R.id.tvPercentUp).run {
                    setVisible(this)
                    text = "+$discountCount%"
                }
                getTextView(R.id.tvReward).run {
                    setVisible(this)
                    // Integer division: 500 coins at 15 gives +75, but 10 at 5 gives +0.
                    text = "+${num * discountCount / 100}"
                }
            } else {
                // Hidden explicitly because recycled holders may still show a previous row's
                // bonus.
                setGone(getTextView(R.id.tvPercentUp))
                setGone(getTextView(R.id.tvReward))
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return skuList?.size ?: 0
    }
}
