/*
 * Shows a two-row gender filter where the row matching selectedGender gets the highlight colours
 * and the other gets the muted ones. The row order is set once from GenderPrefs, and assigning
 * selectedGender rebinds every row so the highlight moves.
 */
package com.velvera.reader.best

import android.view.ViewGroup
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.getColor
import com.velvera.reader.entity.Gender
import com.velvera.reader.entity.GenderPrefs

class RankFilterGenderAdapter(gender: Gender) : BaseAdapter<BaseViewHolder>() {

    // 根據是否女頻決定兩個性別的排列順序
    val data: List<Gender> by lazy {
        // Because this is lazy, GenderPrefs is read on first access and the order stays fixed for
        // the adapter's lifetime.
        if (GenderPrefs.isFemale()) listOf(Gender.FEMALE, Gender.MALE) else listOf(Gender.MALE, Gender.FEMALE)
    }

    var selectedGender: Gender = gender
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.createViewHolder(R.layout.item_rank_filter, this)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val g = data.getOrNull(position)
        holder.setChildClickListener(com.velvera.base.R.id.tvName)
        val tv = holder.getTextView(com.velvera.base.R.id.tvName)
        tv.text = g?.title
        // Matching is on value, not object identity.
        if (g?.value == selectedGender.value) {
            tv.setTextColor(getColor(R.color._3B66F5))
            tv.setBackgroundColor(getColor(R.color._E7ECFE))
        } else {
            tv.setTextColor(getColor(R.color._666669))
            tv.setBackgroundColor(getColor(R.color._E3E3E4))
        }
    }
}
