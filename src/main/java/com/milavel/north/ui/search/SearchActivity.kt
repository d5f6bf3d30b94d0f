/*
 * Runs a search screen where a keyword can come from the launching intent, the search field's IME
 * action, or a tap on a hot-search or history row, and every one of these goes through
 * performSearch. performSearch fills the field, hides the keyboard and the recommendation panel,
 * stores the keyword, records it in the view model's history and passes it to the visible pager
 * page. The view model's hot-search and history LiveData feed the two lists. Emptying the field
 * shows the recommendation panel again, and other pager pages pick up the stored keyword when they
 * are selected.
 */
package com.milavel.north.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.KeyboardUtils
import com.north.xstt.R
import com.milavel.north.base.FragmentSwitcher
import com.milavel.north.search.HotSearchAdapter
import com.milavel.north.ui.search.book.SearchBookFragment
import com.velvera.base.activity.BaseStatefulActivity
import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索界面
 */
class SearchActivity : BaseStatefulActivity<SearchViewModel>(), TextWatcher, ViewPager.OnPageChangeListener, TextView.OnEditorActionListener {

    companion object {
        /**
         * The "keyword" extra is added only for a non-null, non-empty keyword, so onCreate's
         * hasExtra check tells a launch that should search at once from one that should just focus
         * the field.
         */
        fun start(context: Context, keyword: String? = null) {
            val intent = Intent(context, SearchActivity::class.java)
            if (!TextUtils.isEmpty(keyword)) {
                intent.putExtra("keyword", keyword)
            }
            context.startActivity(intent)
        }
    }

    // Holds the last searched keyword. It stays empty until the first search, and onPageSelected
    // ignores page changes while it is empty.
    private var keyword: String = ""

    private val pagerAdapter by lazy { SearchPagerAdapter(supportFragmentManager) }
    // A tap searches by the item's title. getOrNull turns a position outside the current data into
    // a no-op instead of an exception.
    private val hotSearchAdapter by lazy {
        HotSearchAdapter().apply {
            setOnItemClickListener { _, position ->
                data?.getOrNull(position)?.let {
                    performSearch(it.title)
                }
            }
        }
    }


    // A row tap searches the stored string. A child-view click asks the view model to delete that
    // entry, and the history observer in onCreate then refreshes the list.
    private val searchHistoryAdapter by lazy {
        SearchHistoryAdapter().apply {
            setOnItemClickListener { _, position ->
                data?.getOrNull(position)?.let {
                    performSearch(it)
                }
            }
            setOnItemChildClickListener { _, position ->
                data?.getOrNull(position)?.let {
                    viewModel.deleteSearchHistory(it)
                }
            }
        }
    }


    override fun afterTextChanged(editable: Editable?) {
        // This only shows the panel once the field is empty. Typing never hides it; only
        // performSearch does.
        if (etSearch.length() <= 0) {
            searchRecommendView.visibility = View.VISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        etSearch.addTextChangedListener(this)
        etSearch.setOnEditorActionListener(this)
        vpFragment.addOnPageChangeListener(this)
        tvCancel.setOnClickListener { finish() }

        llChangeHotSearch.setOnClickListener {
            hotSearchAdapter.showNextPage()
        }
        llClearSearchHistory.setOnClickListener {
            viewModel.clearSearchHistory()
        }

        vpFragment.adapter = pagerAdapter

        rvHotSearch.adapter = hotSearchAdapter
        rvSearchHistory.adapter = searchHistoryAdapter

        // The observers are attached before loadHotSearch and getSearchHistory run, so the results
        // of those loads reach both lists.
        viewModel.run {
            getHotSearchData().observe(this@SearchActivity, Observer {
                hotSearchAdapter.splitIntoPages(it)
            })

            getSearchHistoryData().observe(this@SearchActivity, Observer {
                searchHistoryAdapter.setData(it)
                // The whole history section is hidden when the list is null or empty, and shown
                // otherwise.
                llHistory.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            })

            loadHotSearch()
            getSearchHistory()
        }

        // With a keyword extra the search runs immediately; otherwise focus is requested in a
        // posted runnable, which runs after onCreate returns.
        if (intent.hasExtra("keyword")) {
            performSearch(intent.getStringExtra("keyword"))
        } else {
            etSearch.post {
                etSearch.requestFocus()
            }
        }
    }

    // Only the search action with non-empty text starts a search. Returning false leaves the
    // editor's default handling of the action in place.
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (etSearch.length() > 0) {
                performSearch(etSearch.text?.toString())
            }
        }
        return false
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    // Before the first search this does nothing; after it, the newly selected page receives the
    // current keyword.
    override fun onPageSelected(position: Int) {
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        pagerAdapter.fragments.getOrNull(position)?.showFragment(keyword)
    }


    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    private fun performSearch(keyword: String?) {
        if (keyword.isNullOrEmpty()) {
            return
        }


        etSearch.setText(keyword)
        etSearch.clearFocus()
        KeyboardUtils.hideSoftInput(etSearch)
        searchRecommendView.visibility = View.GONE

        this@SearchActivity.keyword = keyword
        viewModel.addSearchHistory(keyword)

        // Only the page showing now is told about the new keyword; another page gets
        // showFragment(keyword) when it is selected in onPageSelected, so each page learns the
        // latest keyword once it comes into view.
        pagerAdapter.fragments.getOrNull(vpFragment.currentItem)?.showFragment(keyword)
    }

    override fun initTitleBar(titleBar: View?) {
        super.initTitleBar(titleBar)
        this.titleBar?.hide()
    }

    // The fragments are created once, when the adapter is built, so getItem returns the same
    // instance for a position each time. getCount is the array size, which is one page here.
    private class SearchPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        val fragments = arrayOf<FragmentSwitcher>(
            SearchBookFragment()
        )

        override fun getItem(position: Int): Fragment {
            return fragments[position].fragment
        }

        override fun getCount(): Int {
            return fragments.size
        }

        // Pages are kept alive; nothing is destroyed when swiping away.
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        }
    }


}
