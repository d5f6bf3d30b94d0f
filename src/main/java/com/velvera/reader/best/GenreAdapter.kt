/*
 * Shows a list of BookInfo items as a mix of title rows and cover rows, picking the layout from
 * each item's viewType. setData replaces the list and calls propagateDataSetChanged. Every lookup
 * goes through getOrNull, so a null list or an out-of-range position gives no content instead of
 * an exception. Binding a cover row calls setItemClickListener on its holder, and the adapter's
 * listener opens AllCategoryActivity for that item.
 */
package com.velvera.reader.best

import android.view.View
import android.view.ViewGroup
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.best.category.AllCategoryActivity
import com.velvera.reader.entity.BookInfo
import com.velvera.reader.entity.Gender

class GenreAdapter : BaseAdapter<BaseViewHolder>() {

    init {
        setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                data?.getOrNull(position)?.let {
                    // An item with no gender opens the category screen as Gender.MALE, together
                    // with the item's id.
                    AllCategoryActivity.start(it.gender ?: Gender.MALE, it.id)
                }
            }
        })
    }

    private var data: List<BookInfo>? = null

    fun getData(): List<BookInfo>? = data

    fun setData(list:List<BookInfo>?){
        data = list
        propagateDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        when (viewType) {
            // Type 1 is the value getItemViewType returns for title items, so those items get the
            // title layout.
            1 -> parent.createViewHolder(R.layout.item_category_title, this)
            else -> parent.createViewHolder(R.layout.item_category_bookcover_with_name, this)
        }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // The item's viewType field picks the row type: 1 gives a title row, any other value or a
        // missing item gives a cover row.
        return data?.getOrNull(position)?.viewType ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // With no item at this position, binding is skipped and the holder keeps whatever it
        // already shows.
        val item = data?.getOrNull(position) ?: return

        when (holder.itemViewType) {
            1 -> {
                holder.getTextView(R.id.tvTitle).text = item.title.toTraditional()
            }

            else -> {
                // Only cover rows call setItemClickListener, and title rows never do.
                holder.setItemClickListener()
                holder.getImageView(com.velvera.base.R.id.ivCover).loadCover(item.cover)
                holder.getTextView(R.id.tvTitle).text = item.title.toTraditional()
            }
        }
    }

}
