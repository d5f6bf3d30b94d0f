/*
 * Shows a pull-to-refresh list for one gender: a block of recommended items followed by book pages
 * loaded on demand. A refresh clears the adapter, resets the view model's paging and requests the
 * recommendations. When they arrive, the load-more module is put into its loading state, which
 * asks for the first book page through onLoadMore; later pages follow the same path as the user
 * scrolls. Both results come back through LiveData observers set up in initView, which also starts
 * the first load and reloads whenever the global channel moves away from the one last loaded.
 */
package com.velvera.reader.best

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.north.xstt.R
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.getDimenPixelSize
import com.velvera.reader.core.Channel
import com.velvera.reader.entity.Gender
import kotlinx.android.synthetic.main.layout_refreshable_recycler_view.*

class BestPagerFragment : RefreshFragment<BookViewModel>(), OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * Stores the gender by its enum name, so it can be read back from the arguments when the
         * fragment is recreated.
         */
        fun newInstance(gender: Gender): BestPagerFragment {
            val arguments = Bundle()
            arguments.putString("gender", gender.name)
            val bestFragment = BestPagerFragment()
            bestFragment.arguments = arguments
            return bestFragment
        }
    }

    private val gender: Gender by lazy {
        // Falls back to MALE when no argument was set; an argument that is not a Gender name would
        // make valueOf throw.
        arguments?.getString("gender")?.let { Gender.valueOf(it) } ?: Gender.MALE
    }
    private val refreshLayout: SwipeRefreshLayout by lazy { srl_refresh }
    private val recyclerView: RecyclerView by lazy { recycler_view }
    private val adapter: RecommendAdapter by lazy { RecommendAdapter() }

    // Channel the list was last loaded for; a change triggers a reload
    private var channel: String? = null

    override fun onRetry(view: View?) {
        super.onRetry(view)
        // Records the channel before loading, so the channel observer below only reloads on a real
        // change.
        channel = Channel.getChannel()
        onRefresh()
    }

    override fun onLoadMore() {
        viewModel.loadBookList(gender.value)
    }

    override fun onRefresh() {
        refreshLayout.isRefreshing = true
        adapter.setNewInstance(null)
        viewModel.resetPage()
        viewModel.loadRecommend(gender.value)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_refreshable_recycler_view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(view: View?) {
        super.initView(view)
        hideShadow()
        recyclerView.apply {
            clipToPadding = false
            setItemViewCacheSize(1000)
            setPadding(0, getDimenPixelSize(R.dimen.dp16), 0, 0)
            itemAnimator = null
            adapter = this@BestPagerFragment.adapter
        }
        refreshLayout.apply {
            setColorSchemeResources(R.color.colorPrimary)
            setOnRefreshListener(this@BestPagerFragment)
        }
        adapter.loadMoreModule.setOnLoadMoreListener(this)
        // A recreated screen's view model hands its last results straight back to the new
        // observers; the load below replaces them, so they are skipped rather than shown twice
        val shownRecommends = viewModel.recommend.value
        val shownBooks = viewModel.bookList.value
        viewModel.recommend.observe(this, Observer { recommends ->
            if (recommends != null && recommends === shownRecommends) return@Observer
            // A null or empty recommendation list counts as a failed request: the spinner stops,
            // showError gets the request-error tip, and no book page is requested.
            if (recommends == null || recommends.isEmpty()) {
                refreshLayout.isRefreshing = false
                showError(R.string.tip_request_error)
                return@Observer
            }
            adapter.addRecommendItems(recommends)
            // Moving the footer to loading calls the load-more listener, which fetches the first
            // book page.
            adapter.loadMoreModule.loadMoreToLoading()
        })
        viewModel.bookList.observe(this, Observer { books ->
            if (books != null && books === shownBooks) return@Observer
            refreshLayout.isRefreshing = false
            // A null or empty page means there are no more books, so load-more is ended rather
            // than completed.
            if (books == null || books.isEmpty()) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.appendBooks(books)
                adapter.loadMoreModule.loadMoreComplete()
            }
        })
        onRetry(null)
        Channel.getChannelChanged().observe(this, Observer {
            if (channel != Channel.getChannel()) {
                onRetry(null)
            }
        })
    }
}
