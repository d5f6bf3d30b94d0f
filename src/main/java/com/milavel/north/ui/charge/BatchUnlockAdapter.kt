/*
 * Shows a list of batch-unlock options, each with its title, a check icon for the one selected
 * option, and a discount badge when that option is priced below full price. Assigning data selects
 * its first option, and each change of the selection calls propagateDataSetChanged.
 */
package com.milavel.north.ui.charge

import android.view.ViewGroup
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible

class BatchUnlockAdapter: BaseAdapter<BaseAdapter.BaseViewHolder>() {


    var chapter:BatchUnlockChapters? = null
        set(value) {
            field = value
            propagateDataSetChanged()
        }

    var data: List<BatchUnlockChapters>? = null
        set(value) {
            field = value
            // A new list resets the selection to its first entry, or to null when the list is null
            // or empty, so no option from an old list stays selected.
            chapter = value?.firstOrNull()
        }

    override fun getItemCount(): Int {
        return data?.size?:0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.createViewHolder(R.layout.item_batch_unlock,this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            holder.setItemClickListener()
            holder.getTextView(R.id.tvTitle).text = title
            // The selected option is found by reference equality, since BatchUnlockChapters does
            // not override equals.
            holder.getImageView(R.id.ivCheck).setImageResource(if(this == chapter) R.drawable.ic_checked_button else R.drawable.ic_uncheck_button)
            // percent is the share of the price that is paid, so any value below 100 means a
            // discount. For example, 80 shows "20% OFF".
            if(percent < 100){
                holder.getView(R.id.cvOff).setVisible()
                holder.getTextView(R.id.tvOff).text = offLabel
            }else{
                holder.getView(R.id.cvOff).setGone()
            }
        }
    }

}
