/*
 * Lists cached books in a selectable mode, lets the user check some or all, and clears the cache
 * of the checked ones after a confirmation dialog. The view model's book list feeds the adapter
 * through an observer. The adapter reports selection changes back through onSelectionChanged,
 * which keeps allChecked and both button labels in step. The observer and the list's adapter are
 * set up before the books are requested.
 */
package com.milavel.north.ui.me.cache

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.north.xstt.R
import com.milavel.north.bean.CatalogChapter
import com.milavel.north.ui.bookshelf.BookshelfAdapter
import com.velvera.base.activity.LoadingActivity
import com.velvera.base.dialog.TwoButtonDialog
import com.velvera.base.util.formatFileSize
import com.velvera.base.util.showDialog
import com.velvera.reader.entity.BookshelfBook

class ClearCacheActivity : LoadingActivity<ClearCacheViewModel>(), BookshelfAdapter.BookshelfListener {

    /**
     * Holds the adapter's last reported all-checked state. The select-all button toggles by
     * negating it, so it is only correct while onSelectionChanged keeps updating it.
     */
    private var allChecked: Boolean = false

    /**
     * Lazy, so it is created on first use in onCreate; edit mode is turned on once and never
     * switched off here.
     */
    private val adapter by lazy {
        NovelCacheAdapter(this).also {
            it.setEditMode(true)
        }
    }

    override fun createViewModel(): ClearCacheViewModel =
        ClearCacheViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_clear_cache)
        // Each new list replaces the adapter's data and unchecks everything, so a selection never
        // carries over into a reloaded list.
        viewModel.getBooks().observe(this, object : Observer<List<BookshelfBook>> {
            override fun onChanged(t: List<BookshelfBook>?) {
                adapter.setData(t)
                adapter.setAllChecked(false)
                // The content hides once every cached book has been cleared, showing the empty state.
                setContentVisible(adapter.itemCount > 0)
            }
        })
        findViewById<RecyclerView>(R.id.rvBookshelf).let {
            it.adapter = adapter
        }
        findViewById<TextView>(R.id.buttonSelectAll).let {
            it.setOnClickListener {
                adapter.setAllChecked(!allChecked)
            }
        }
        findViewById<TextView>(R.id.buttonDelete).let {
            it.setOnClickListener {
                TwoButtonDialog.newInstance(
                        getString(R.string.ask_clear_cache_selected),
                        ok = getString(R.string.qingchu),
                        listener = object : TwoButtonDialog.OnButtonClickListener {
                            override fun onOkClick(dialog: TwoButtonDialog) {
                                dialog.dismissAllowingStateLoss()
                                // Only checked books are passed; if the adapter has no data, null
                                // is passed.
                                viewModel.clearCache(adapter.data?.filter { it.isCheck })
                            }

                            override fun onCancelClick(dialog: TwoButtonDialog) {
                                super.onCancelClick(dialog)
                            }
                        }).showDialog(this)
            }
        }
        // Called last, so the first result already reaches a registered observer and an attached
        // adapter.
        viewModel.loadCacheBooks()
    }

    override fun onEditModeChanged(editMode: Boolean) {
        super.onEditModeChanged(editMode)
    }

    override fun onSelectionChanged(allChecked: Boolean, checkedCount: Int) {
        this.allChecked = allChecked
        findViewById<TextView>(R.id.buttonSelectAll).let {
            it.setText(
                if (allChecked) {
                    R.string.quxiaoquanxuan
                } else {
                    R.string.quanxuan
                }
            )
        }
        // Sums cacheSize over the checked books, for example 1024 and 2048 give 3072, then formats
        // it with 0 as the argument.
        val size = adapter.data?.filter { it.isCheck }?.map { it.cacheSize }?.sum().formatFileSize(0)
        findViewById<TextView>(R.id.buttonDelete).let {
            it.text = if (checkedCount > 0) {
                "${getString(R.string.qinglihuancun)}($size)"
            } else {
                getString(R.string.qinglihuancun)
            }
            // Disabled when nothing is checked, so the clear dialog cannot open on an empty
            // selection.
            it.isEnabled = checkedCount > 0
        }
    }

    override fun onItemClick(view: View, item: CatalogChapter?) {
        super.onItemClick(view, item)
    }

    override fun onItemLongClick(view: View, position: Int) {
    }
}
