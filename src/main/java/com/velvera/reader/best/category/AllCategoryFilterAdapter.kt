/*
 * Shows one filter group's options as a selectable list. A tap stores the tapped option's value as
 * the group's current value, redraws the rows and passes the group key and new value to the
 * listener. Binding compares each option's value with that shared current value, so the
 * highlighted row follows whatever the group holds.
 */
package com.velvera.reader.best.category

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.createViewHolder

open class AllCategoryFilterAdapter(
    private val line: FilterGroup,
    private val listener: FilterListener
) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    private val color by lazy { Color.parseColor("#3b3f47") }
    private val selectedColor by lazy { Color.parseColor("#ed424b") }

    // region 初始化及其他方法
    init {
        setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View,
                position: Int
            ) {
                val value = line.items[position].value
                // Tapping the option that is already selected returns here, so the listener hears
                // only real changes.
                if (line.value == value) {
                    return
                }
                line.value = value
                // A full refresh is needed because both the previously selected row and the new
                // one must be restyled.
                notifyDataSetChanged()

                listener.onFilterChanged(line.key, value)
            }
        })
    }

    override fun getItemCount() = line.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.createViewHolder(R.layout.item_booklibrary_filter, this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setItemClickListener()
        holder.getTextView(R.id.tvFilter).apply {
            text = line.items[position].name
            if (line.items[position].value == line.value) {
                setBackgroundResource(R.drawable.rectangle_solid_fff5f5_radius_3_shape)
                setTextColor(selectedColor)
                typeface = Typeface.DEFAULT_BOLD
            } else {
                // Unselected rows reset background, colour and weight explicitly because a reused
                // holder may still carry the selected styling.
                setBackgroundColor(Color.TRANSPARENT)
                setTextColor(color)
                typeface = Typeface.DEFAULT
            }
        }
    }
    // endregion
}
