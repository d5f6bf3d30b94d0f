/*
 * Wraps a RankBookListAdapter in a refresh adapter that has no header view. Its load-more footer
 * uses a ball-pulse loading layout with its background cleared to transparent.
 */
package com.velvera.reader.best

import android.graphics.Color
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseRefreshAdapter

class RankBookAdapter : BaseRefreshAdapter<RankBookListAdapter>(RankBookListAdapter()) {
    override fun getHeaderLayout() = 0

    override fun bindHeaderViewHolder(holder: BaseAdapter.BaseViewHolder?) {
    }

    override fun getDefaultLoadMoreLayout() = R.layout.layout_loading_ball_pulse

    override fun bindFooterViewHolder(holder: BaseAdapter.BaseViewHolder?) {
        super.bindFooterViewHolder(holder)
        // Runs after the base binding, so any background set there is replaced.
        holder?.itemView?.setBackgroundColor(Color.TRANSPARENT)
    }

}
