package com.milavel.north.ui.reader.widget

import android.view.ViewGroup
import com.north.xstt.R
import com.milavel.north.ui.reader.adapter.ChapterStateView
import com.milavel.north.ui.reader.entity.Book
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.core.FlutterBridge
import com.velvera.base.core.ResultCallback
import com.velvera.base.util.createViewHolder

/**
 * Every row is drawn from one shared state: the book, the night mode flag, the unlocked flag and
 * the free chapter count.
 */
class CatalogAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>(){
    private var book : Book? = null
    private var nightMode : Boolean = false
    private var unlocked : Boolean = false
    private var freeChapterCount : Int = 0

    /**
     * No book, or a book without chapters, yields zero rows.
     */
    override fun getItemCount(): Int =( book?.chapters?.size ?: 0)
    fun setBook(book: Book?) {
        this.book = book
        // The rows are redrawn before the state request, so they first show the old unlocked flag
        // and free chapter count until the callback arrives.
        propagateDataSetChanged()
        loadState()
    }

    // Refreshes the rows only when the value actually changes
    fun setNightMode(nightMode : Boolean){
        if (this.nightMode != nightMode){
            this.nightMode = nightMode
            propagateDataSetChanged()
        }
    }

    /**
     * Changing the count does not redraw the rows; the caller or a later refresh must do that.
     */
    fun setFreeChapterCount(freeChapterCount : Int){
        this.freeChapterCount = freeChapterCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.createViewHolder(R.layout.reader_catalog_item,this)
    }
    // Requests the current state and redraws all rows with the result
    fun loadState(){
        FlutterBridge.fetchData(object : ResultCallback {
            override fun onResultCode(unlocked: Boolean, freeCount: Int) {
                // Both values are stored before the single redraw, so no row is bound with only
                // one of them updated.
                this@CatalogAdapter.setUnlocked(unlocked)
                this@CatalogAdapter.setFreeChapterCount(freeCount)
                this@CatalogAdapter.propagateDataSetChanged()
            }
        })
    }

    fun setUnlocked(unlocked : Boolean){
        this.unlocked = unlocked
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The click listener is set again on every bind, because holders are reused across rows.
        holder.setItemClickListener()
        ChapterStateView(position, book,nightMode,unlocked,freeChapterCount,holder.itemView).updateView()
    }
}
