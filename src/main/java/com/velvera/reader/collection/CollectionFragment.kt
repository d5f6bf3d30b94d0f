/*
 * Shows the collected bookshelf as a grid with pull-to-refresh, a search bar that fades out on
 * scroll, and a multi-select edit mode for removing books. Loading is started through
 * CollectManager: refreshBookshelf reloads the shelf and checkUpdate checks for updates. Their
 * results arrive through the bookshelf and bookshelfUpdate LiveData observed in initView, and
 * those observers decide whether to stop the spinner or start another check. The refreshing flag,
 * lastRefreshTime and initialLoad carry state between these calls and callbacks. Edit mode is
 * switched here or by the hosting activity through the companion helpers, and the activity hears
 * about changes through CollectionListener.
 */
package com.velvera.reader.collection

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SizeUtils
import com.north.xstt.R
import com.milavel.north.MainActivity
import com.milavel.north.ui.bookshelf.BookshelfAdapter
import com.milavel.north.ui.bookshelf.LibraryAdapter
import com.milavel.north.ui.bookshelf.manage.BookshelfManageViewModel
import com.milavel.north.ui.search.SearchActivity
import com.velvera.base.dialog.TwoButtonDialog
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.getDimenPixelSize
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible
import com.velvera.base.util.showDialog
import com.velvera.base.util.startActivityIfNotNull
import com.velvera.reader.entity.BookshelfBook
import com.velvera.reader.entity.CollectManager
import kotlinx.android.synthetic.main.collection_fragment.*

class CollectionFragment : BaseStatefulFragment<BookshelfManageViewModel>(), BookshelfAdapter.BookshelfListener, View.OnClickListener {

    // Sets the in-flight flag so bookshelf emissions leave the spinner until the check completes.
    private fun refreshBooks() {
        refreshing = true
        refreshLayout.isRefreshing = true
        adapter.showRefreshEmpty()
        CollectManager.checkUpdate()
    }

    // Clears the in-flight flag, so the next bookshelf emission may stop the spinner instead of
    // waiting for bookshelfUpdate.
    private fun reloadBooks() {
        refreshing = false
        refreshLayout.isRefreshing = true
        adapter.showRefreshEmpty()
        CollectManager.refreshBookshelf(false)
    }

    // Pull-to-refresh entry point: a null or empty local shelf gets a full reload, and a shelf
    // with books gets an update check.
    private fun loadBooksIfNeeded() {
        val books = CollectManager.localBookshelf.books
        if (books.isNullOrEmpty()) {
            reloadBooks()
        } else {
            refreshBooks()
        }
    }

    private fun showRemoveLibraryDialog() {
        showDialog(
                TwoButtonDialog.newInstance(
                        getString(R.string.ask_remove_library), listener = object : TwoButtonDialog.OnButtonClickListener {
                    // Removes only the checked items; if the adapter data is null, null is passed
                    // on. The removeResult observer in initView then resets the selection state.
                    override fun onOkClick(dialog: TwoButtonDialog) {
                        dialog.dismissAllowingStateLoss()
                        viewModel.removeBooks(
                            adapter.wrappedAdapter.data?.filter { it.isCheck })
                    }
                }), activity)
    }

    // While selecting, back leaves edit mode and consumes the event; otherwise the base class
    // decides.
    override fun interceptBackPress(): Boolean {
        if (editMode) {
            setEditMode(false)
            return true
        }
        return super.interceptBackPress()
    }

    override fun onClick(view: View?) {
        when (view) {
            llSearch -> startActivityIfNotNull(SearchActivity::class.java, activity)
            ivMore -> showDialog(LibraryMoreDialog(), activity)
            tvDone -> setEditMode(false)
        }
    }

    // Every resume reloads the shelf. Refreshing is cleared first, so the resulting emission can
    // stop the spinner unless the last update check is over an hour old.
    override fun onResume() {
        super.onResume()
        refreshing = false
        adapter.showRefreshEmpty()
        CollectManager.refreshBookshelf(true)
    }

    fun setEditMode(editMode: Boolean) {
        // The early return avoids repeated view toggles and duplicate CollectionListener
        // notifications.
        if (this.editMode == editMode) {
            return
        }
        this.editMode = editMode
        if (editMode) {
            ivMore.setGone()
            tvDone.setVisible()
            // Swipe-to-refresh is disabled while selecting, so a reload cannot replace the list
            // under the current selection.
            refreshLayout.isEnabled = false
            adapter.wrappedAdapter.setEditMode(true)
            adapter.wrappedAdapter.setAllChecked(false)
        } else {
            ivMore.setVisible()
            tvDone.setGone()
            refreshLayout.isEnabled = true
            adapter.wrappedAdapter.setEditMode(false)
            (rvBooks.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(0, 0)
            updateSearchAlpha(0f)
        }
        (activity as? CollectionListener)?.onEditModeChanged(editMode)
    }

    override fun onItemLongClick(view: View, position: Int) {
        // A long press enters edit mode only if it is not already active, and the pressed item
        // becomes the first selection.
        if (!adapter.wrappedAdapter.isEditMode) {
            setEditMode(true)
            adapter.wrappedAdapter.toggleItem(position)
        }
    }

    override fun onSelectionChanged(editMode: Boolean, selected: Int) {
        super.onSelectionChanged(editMode, selected)
        (activity as? CollectionListener)?.onLoadStateChanged(editMode, selected)
    }

    private fun updateSearchAlpha(offset: Float) {
        // Alpha falls linearly with scroll. For example, with a threshold of 132 px, an offset of
        // 66 gives (132 - 66) / 132 = 0.5. At or past the threshold the bar is hidden and the
        // shadow shown.
        if (scrollOffset != offset) {
            scrollOffset = offset
            if (offset <= 0) {
                flSearch.alpha = 1f
                flSearch.setVisible()
                shadowView.setGone()
            } else if (offset < searchThreshold) {
                flSearch.alpha = (searchThreshold - offset) / searchThreshold
                flSearch.setVisible()
                shadowView.setGone()
            } else {
                flSearch.alpha = 0f
                flSearch.setGone()
                shadowView.setVisible()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.collection_fragment

    override fun initView(view: View?) {
        super.initView(view)
        llSearch.setOnClickListener(this)
        ivMore.setOnClickListener(this)
        tvDone.setOnClickListener(this)
        refreshLayout.setColorSchemeResources(R.color.colorPrimary)
        refreshLayout.setProgressViewOffset(false, getDimenPixelSize(R.dimen.dp44), getDimenPixelSize(R.dimen.dp100))
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadBooksIfNeeded()
            }
        })
        // Disables item change animations for the whole list.
        rvBooks.itemAnimator = null
        (rvBooks.layoutManager as? GridLayoutManager)?.spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With no books, every position spans 3 columns, so the empty-state item fills the
                // row. Otherwise each book takes one column.
                return if (adapter.wrappedAdapter.itemCount == 0) 3 else 1
            }
        }
        rvBooks.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Adds each vertical delta, so scrollOffset tracks the total scroll since the last
                // reset.
                updateSearchAlpha(scrollOffset + dy)
            }
        })
        rvBooks.adapter = adapter
        viewModel.removeResult().observe(this, Observer<Long> {
            onSelectionChanged(false, 0)
        })
        // Removing this owner's observers first prevents duplicate observers if initView runs
        // again for this fragment.
        CollectManager.bookshelf.removeObservers(this)
        CollectManager.bookshelf.observe(this, Observer<List<BookshelfBook>> { books ->
            adapter.wrappedAdapter.setData(books)
            // On the first emission, an empty shelf asks MainActivity to go to goToBestIfFirst.
            // Either way a full reload follows once.
            if (initialLoad) {
                if (adapter.wrappedAdapter.itemCount  == 0) {
                    (activity as? MainActivity)?.goToBestIfFirst()
                }
                initialLoad = false
                reloadBooks()
            } else {
                if (adapter.wrappedAdapter.itemCount  == 0) {
                    refreshLayout.isRefreshing = false
                    adapter.setHasMore(false)
                } else {
                    // A check runs when more than 3,600,000 ms (one hour) have passed since the
                    // last completed update. Because lastRefreshTime starts at 0, the first later
                    // emission with books always triggers one. Otherwise the spinner stops unless
                    // a check is still in flight.
                    if (System.currentTimeMillis() - lastRefreshTime > 60 * 60 * 1000) {
                        refreshBooks()
                    } else if (!refreshing) {
                        refreshLayout.isRefreshing = false
                        adapter.setHasMore(false)
                    }
                }
            }
        })
        CollectManager.bookshelfUpdate.removeObservers(this)
        // An update check has finished: recording the time suppresses further automatic checks for
        // an hour.
        CollectManager.bookshelfUpdate.observe(this, Observer<String> {
            refreshing = false
            lastRefreshTime = System.currentTimeMillis()
            refreshLayout.isRefreshing = false
            adapter.setHasMore(false)
        })
    }

    private var editMode = false

    private var refreshing = false

    private var lastRefreshTime: Long = 0

    private var scrollOffset = 0f

    private var initialLoad = true

    // Created on first access, with this fragment passed as the adapter's listener.
    private val adapter: LibraryAdapter by lazy {
        LibraryAdapter(this)
    }

    // Scroll distance over which the search bar fades out
    private val searchThreshold: Float = SizeUtils.dp2px(44F).toFloat()

    interface CollectionListener {

        fun onLoadStateChanged(editMode: Boolean, selected: Int)

        fun onEditModeChanged(editMode: Boolean)
    }

    companion object {

        @JvmStatic
        fun enterEditModeIn(activity: FragmentActivity) {
            // Acts on the first CollectionFragment among the activity's fragments, and does
            // nothing if there is none.
            val listener = activity.supportFragmentManager?.fragments
                    ?.firstOrNull { it is CollectionFragment }
            (listener as? CollectionFragment)?.setEditMode(true)
        }

        @JvmStatic
        fun showRemoveDialogIn(activity: MainActivity) {
            // Uses the same lookup as enterEditModeIn and opens the removal confirmation for the
            // current selection.
            val listener = activity.supportFragmentManager?.fragments
                    ?.firstOrNull { it is CollectionFragment }
            (listener as? CollectionFragment)?.showRemoveLibraryDialog()
        }
    }

}
