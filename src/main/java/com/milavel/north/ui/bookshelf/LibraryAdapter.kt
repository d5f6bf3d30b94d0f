/*
 * Wraps a BookshelfGridAdapter in a BaseRefreshAdapter. It adds an empty-state layout, an empty
 * header, and a footer button that switches the main screen's tab.
 */
package com.milavel.north.ui.bookshelf

import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.north.xstt.R
import com.milavel.north.MainActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseRefreshAdapter

class LibraryAdapter(listener: BookshelfAdapter.BookshelfListener) :
    BaseRefreshAdapter<BookshelfGridAdapter>(BookshelfGridAdapter(listener)),
    View.OnClickListener {

    override fun bindFooterViewHolder(viewHolder: BaseAdapter.BaseViewHolder?) {
        super.bindFooterViewHolder(viewHolder)
        // Routes the footer's buttonDiscovery click to onClick below; the null-safe calls skip
        // this when the holder or button is absent.
        viewHolder?.getView(R.id.buttonDiscovery)?.setOnClickListener(this)
    }


    override fun getHeaderLayout(): Int {
        return 0
    }

    override fun bindHeaderViewHolder(viewHolder: BaseAdapter.BaseViewHolder?) {

    }

    override fun getEmptyLayout(): Int {
        return R.layout.layout_library_empty
    }

    /**
     * Selects tab index 1 only when the top activity is a MainActivity; otherwise the click does
     * nothing.
     */
    override fun onClick(v: View?) {
        (ActivityUtils.getTopActivity() as? MainActivity)?.setCurrentTab(1)
    }
}
