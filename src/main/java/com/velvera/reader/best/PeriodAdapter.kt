/*
 * Shows a list of titled period items and tracks one selected item, which is marked by the
 * cvSelect view. A tap on a different item or new data from updateData changes the selection and
 * redraws every row, and only a tap calls the listener's onActionSecondary.
 */
package com.velvera.reader.best

import android.view.View
import android.view.ViewGroup
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseAdapter.OnItemClickListener
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.TitledItem

class PeriodAdapter(
        val listener: BestActionListener
) : BaseAdapter<BaseViewHolder>() {
    var data: List<TitledItem>? = null
        private set

    override fun getItemCount(): Int = data?.size ?: 0

    var selected: TitledItem? = null
        private set

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                data?.getOrNull(position)?.let {
                    // Items are matched by id, so tapping the item that is already selected does
                    // nothing and fires no callback.
                    if (it.id != selected?.id) {
                        selected = it
                        listener.onActionSecondary()
                        propagateDataSetChanged()
                    }
                }
            }
        })
    }

    // Keeps the current selection if it is still in the list, otherwise selects the first item.
    fun updateData(data: List<TitledItem>?) {
        this.data = data
        // Null or empty data clears the selection, and no listener call is made here.
        if (data.isNullOrEmpty()) {
            this.selected = null
        } else if (data.firstOrNull { it.id == selected?.id } == null) {
            this.selected = data.first()
        }
        propagateDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = createViewHolder(parent, R.layout.item_rank_period, this)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setItemClickListener()
        val item = data?.getOrNull(position)

        holder.getTextView(R.id.tvTitle).text = item?.title.toTraditional()
        // If both ids are null, the check is true and the marker shows.
        holder.getView(R.id.cvSelect).visibility = if (item?.id == selected?.id) View.VISIBLE else View.GONE
    }
}
