/*
 * Shows a paged list of ranked books for one gender, rank, class and period, read from the
 * arguments bundle that newInstance builds. initView wires the refresh and load-more listeners,
 * observes the view model's bookList, then starts the first load. A pull-to-refresh clears the
 * list and calls loadBooks, and reaching the list end calls fetchBooks. Both results arrive
 * through the same observer, which appends each batch.
 */
package com.velvera.reader.best

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.north.xstt.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.fragment.RefreshFragment
import com.velvera.reader.entity.Gender
import kotlinx.android.synthetic.main.fragment_rank_book.*

class RankBookFragment :RefreshFragment<RankViewBookModel>(),
        OnRefreshListener,
        BaseHeaderAdapter.OnLoadMoreListener{

    companion object {
        fun newInstance(gender: String?,rankId:String?,classId:String?,period:String?): RankBookFragment {
            val bundle = Bundle()
            bundle.putString("gender", gender)
            bundle.putString("rankId", rankId)
            bundle.putString("classId", classId)
            bundle.putString("period", period)
            val fragment =
                RankBookFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // With no arguments, gender falls back to Gender.MALE.value and the other keys fall back to an
    // empty string.
    private val gender: String by lazy {
        arguments?.getString("gender") ?: Gender.MALE.value
    }

    private val rankId: String by lazy {
        arguments?.getString("rankId") ?: ""
    }
    private val classId: String by lazy {
        arguments?.getString("classId") ?: ""
    }
    private val period: String by lazy {
        arguments?.getString("period") ?: ""
    }
    private val adapter: RankBookAdapter by lazy {
        RankBookAdapter()
    }


    override fun onRetry(view:View?) {
        super.onRetry(view)
        // autoRefresh(0) starts a refresh with no delay, which reaches onRefresh and so loadBooks.
        refreshLayout.autoRefresh(0)
    }

    override fun onLoadMore() {
        viewModel.fetchBooks(gender, rankId,classId,period)
    }

    override fun onNoDataInflated(view:View?) {
        super.onNoDataInflated(view)
        view?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun initView(view: View?) {
        super.initView(view)
        hideShadow()
        refreshLayout.setOnRefreshListener(this)
        adapter.setOnLoadMoreListener(this)
        rvBooks.adapter = adapter
        // Dropping earlier observers first stops a repeated initView from appending each batch
        // twice.
        viewModel.bookList.removeObservers(this)
        viewModel.bookList.observe(this, Observer {books->
            refreshLayout.finishRefresh()
            if (null == books || books.isEmpty()) {
                // An empty or null batch only stops further load-more and leaves books already
                // shown in place.
                adapter.setHasMore(false)
            } else {
                adapter.setHasMore(true)
                adapter.getWrappedAdapter().appendBooks(books)
            }
            // The error shows only when the whole list is empty, such as a first load that returns
            // nothing.
            if (adapter.itemCount <= 0) {
                showError(R.string.tip_request_error)
            }
        })
        // This runs after the observer is attached, so the first result is not missed.
        onRetry(null)
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The observer only appends, so the old list is cleared here for the refreshed books to
        // replace it.
        adapter.getWrappedAdapter().clearData()
        adapter.showRefreshEmpty()
        viewModel.loadBooks(gender, rankId,classId,period)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_book
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
