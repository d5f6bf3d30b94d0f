/*
 * Shows the view model's class list as a grid of BookInfo entries in two columns. initView sets up
 * the recycler view, then observes getClassList, passing each list to the adapter and showing an
 * error tip when nothing is left to display. onRetry reloads the list, and initView calls it once
 * at the end to start the first load.
 */
package com.velvera.reader.best

import android.graphics.Color
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.north.xstt.R
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.getDimenPixelSize
import com.velvera.reader.entity.BookInfo
import kotlinx.android.synthetic.main.layout_recycler_view.*

class GenreFragment : RefreshFragment<GenreViewModel>() {

    private val recyclerView by lazy { recycler_view }
    private val adapter by lazy { GenreAdapter() }

    override fun getLayoutId(): Int =
        R.layout.layout_recycler_view

    override fun onRetry(view: View?) {
        super.onRetry(view)
        viewModel.loadClasses()
    }

    override fun initView(view: View?) {
        super.initView(view)
        hideShadow()
        view?.setBackgroundColor(Color.WHITE)
        val padding = getDimenPixelSize(R.dimen.dp12)
        val padding20 = getDimenPixelSize(R.dimen.dp20)
        recyclerView.apply {
            setPadding(padding, padding20, padding, 0)
            // With no item animator, replacing the data changes the grid without change
            // animations.
            itemAnimator = null
            // Rows can scroll into the padding instead of being clipped at it.
            clipToPadding = false
            // Two columns; the span lookup below widens an entry whose viewType is 1 to both.
            layoutManager = GridLayoutManager(activity,2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Entries whose viewType is 1 take up both columns.
                    override fun getSpanSize(position: Int): Int {
                        return if (this@GenreFragment.adapter.getData()?.getOrNull(position)?.viewType == 1) 2 else 1
                    }
                }
            }
            adapter = this@GenreFragment.adapter
        }
        // Clearing this owner's earlier observers first keeps a repeated initView from adding a
        // second observer.
        viewModel.getClassList().removeObservers(this)
        viewModel.getClassList().observe(this, Observer<List<BookInfo>?> { list ->
            adapter.setData(list)
            // If the adapter holds no items after the update, the request-error tip is shown
            // instead of an empty grid.
            if (adapter.itemCount <= 0) {
                showError(R.string.tip_request_error)
            }
        })
        // Starts the first load through the same path as a manual retry.
        onRetry(null)
    }

}
