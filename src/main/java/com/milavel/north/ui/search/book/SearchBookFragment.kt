package com.milavel.north.ui.search.book

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.milavel.north.base.FragmentSwitcher
import com.north.xstt.R
import com.velvera.base.fragment.BaseStatefulFragment

/**
 * The search results page: searches the keyword it is shown with and lists the books, most
 * similar first; no result shows the no-data view.
 */
class SearchBookFragment : BaseStatefulFragment<SearchBookViewModel>(), FragmentSwitcher {

    private val adapter by lazy { SearchBookAdapter() }

    // A keyword handed over before the view exists is searched once the view is set up
    private var pendingKeyword: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_search_book

    override fun initView(view: View?) {
        super.initView(view)
        view?.findViewById<RecyclerView>(R.id.rvBooks)?.adapter = adapter
        // A null list means no result: the no-data view shows and the old rows stay in the
        // adapter.
        viewModel.searchResult.observe(viewLifecycleOwner) { list ->
            setNoDataVisible(list == null)
            // The adapter gets its own mutable copy of the list.
            if (list != null) adapter.setNewInstance(list.toMutableList())
        }
        pendingKeyword?.let {
            pendingKeyword = null
            showFragment(it)
        }
    }

    override fun showFragment(tag: String) {
        // Before the view exists there is no list or observer to fill, so the keyword waits for
        // initView.
        if (getView() == null) {
            pendingKeyword = tag
            return
        }
        // The same keyword again keeps the current results instead of searching anew.
        if (tag != viewModel.keyword) {
            // Old rows and the no-data view go away while the new search runs.
            adapter.clearData()
            setNoDataVisible(false)
            viewModel.search(tag)
        }
    }

    // Only one page, so leaving it keeps its results
    override fun hideFragment(tag: String) {
    }

    override fun getFragment(): Fragment = this
}
