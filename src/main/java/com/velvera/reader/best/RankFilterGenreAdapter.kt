/*
 * Shows a genre list with one highlighted row and keeps the selection across data reloads by key.
 * Setting data picks the row whose text equals the remembered key, or else the first row, then
 * stores that row's text as the key. Setting selectedGenre rebinds every row.
 */
package com.velvera.reader.best

import android.view.ViewGroup
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.TextValue

class RankFilterGenreAdapter(private var selectedGenreKey: String?) : BaseAdapter<BaseViewHolder>() {

    var data: List<TextValue>? = null
        set(v) {
            field = v
            // 優先選中與目前鍵相同的項目，否則選第一項
            if (v != null) {
                // For example, key "x" with rows of text "a" and "x" selects the second row, and a
                // missing key falls back to "a".
                val match = v.find { it.text == selectedGenreKey }
                if (match != null) {
                    selectedGenre = match
                    selectedGenreKey = selectedGenre?.text
                    return
                }
            }
            // Null or empty data leaves no selection and a null key.
            selectedGenre = v?.firstOrNull()
            selectedGenreKey = selectedGenre?.text
        }

    var selectedGenre: TextValue? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.createViewHolder(R.layout.item_rank_filter, this)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val g = data?.getOrNull(position)
        holder.setChildClickListener(com.velvera.base.R.id.tvName)
        val tv = holder.getTextView(com.velvera.base.R.id.tvName)
        // The label shows value converted by toTraditional, while selection compares text.
        tv.text = g?.value.toTraditional()
        if (g?.text == selectedGenre?.text) {
            tv.setTextColor(getColor(R.color._3B66F5))
            tv.setBackgroundColor(getColor(R.color._E7ECFE))
        } else {
            tv.setTextColor(getColor(R.color._666669))
            tv.setBackgroundColor(getColor(R.color._E3E3E4))
        }
    }
}
