/*
 * Shows a category screen: a list whose adapter holds filter rows followed by paged books. onRetry
 * clears the adapter and asks the view model for the class list. When that list is non-empty, the
 * adapter takes the categories and onRefresh restarts paging. Each load-more request sends the
 * adapter's current gender, category and status to loadBookList, and pages are appended until an
 * empty page ends paging. A compact filter bar slides in once the list is scrolled past its first
 * rows, and tapping it returns the list to the top.
 */
package com.velvera.reader.best.category

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.north.xstt.R
import com.velvera.base.activity.BaseRefreshActivity
import com.velvera.reader.entity.Gender
import kotlinx.android.synthetic.main.activity_all_category.*

/**
 * 描述：分类页面
 * <p>
 */

class AllCategoryActivity : BaseRefreshActivity<AllCategoryViewModel>(), SwipeRefreshLayout.OnRefreshListener,
  FilterListener, OnLoadMoreListener {

  companion object {
    fun start(gender: Gender, classId: String?) {
      val activity = ActivityUtils.getTopActivity()
      val intent = Intent(activity, AllCategoryActivity::class.java)
        .apply {
          putExtra("gender", gender.name)
          putExtra("classId", classId)
        }
      activity.startActivity(intent)
    }
  }

  private val gender by lazy {
    // A missing extra falls back to MALE, while a name that is not a Gender constant makes valueOf
    // throw.
    Gender.valueOf(intent.getStringExtra("gender") ?: Gender.MALE.name)
  }

  private val classId by lazy {
    // An absent classId becomes "0".
    intent.getStringExtra("classId") ?: "0"
  }

  private val adapter by lazy {
    AllCategoryAdapter(gender, classId, this)
  }

  override fun onRetry(view: View?) {
    super.onRetry(view)

    refreshLayout.isRefreshing = true
    adapter.setNewInstance(null)
    viewModel.loadClassList(adapter.gender.value)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_all_category)

    rvBooks.itemAnimator = null
    rvBooks.adapter = adapter
    llFilterMini.setOnClickListener {
      rvBooks.stopScroll()
      val lm = rvBooks.layoutManager as? LinearLayoutManager
      lm?.scrollToPositionWithOffset(0, 0)
    }

    refreshLayout.setOnRefreshListener(this)
    adapter.loadMoreModule.setOnLoadMoreListener(this)

    // Any observers this activity added earlier are dropped first, so each emitted list is handled
    // once here.
    viewModel.getClassList().removeObservers(this)
    viewModel.getClassList().observe(this, Observer {
      // A null or empty class list is treated as a failed request and shows the error state.
      if (it.isNullOrEmpty()) {
        refreshLayout.isRefreshing = false
        showErrorState(R.string.tip_request_error)
      } else {
        adapter.setCategories(it)
        onRefresh()
      }
    })

    viewModel.getBookList().removeObservers(this)
    viewModel.getBookList().observe(this, Observer {
      refreshLayout.isRefreshing = false

      // A failed page (null) offers a retry; an empty page ends paging.
      if (it == null) {
        adapter.loadMoreModule.loadMoreFail()
      } else if (it.isEmpty()) {
        adapter.loadMoreModule.loadMoreEnd()
      } else {
        adapter.addBooks(it)
        adapter.loadMoreModule.loadMoreComplete()
      }
    })

    onRetry(null)
  }

  override fun onLoadMore() {
    viewModel.loadBookList(
      adapter.gender.value,
      adapter.category.value,
      adapter.status.value
    )
  }

  override fun onRefresh() {
    refreshLayout.isRefreshing = true
    viewModel.resetPage()
    adapter.initFilterItems()
    // Putting the load-more module into its loading state starts the first page request through
    // onLoadMore.
    adapter.loadMoreModule.loadMoreToLoading()
  }

  private var filterAnimator: Animator? = null
  private var filterExpanded = false

  override fun onRowsScrolled() {
    val lm = rvBooks.layoutManager as? LinearLayoutManager
    val first = lm?.findFirstVisibleItemPosition() ?: 0
    // For example, a first visible position of 3 shows the bar, and 2 or less hides it.
    toggleFilterPanel(first > 2)
  }

  override fun onFilterChanged(key: String, value: String) {
    // A gender change reloads the categories, while other filters only restart book paging with
    // the current categories.
    if (key == "gender") {
      onRetry(null)
    } else {
      onRefresh()
    }
  }

  private fun toggleFilterPanel(show: Boolean) {
    // Runs only on a real change, so repeated calls while scrolling start no new animation.
    if (filterExpanded != show) {
      filterExpanded = show
      filterAnimator?.cancel()
      filterAnimator = if (show) {
        tvFilterTitle.text = adapter.selectedText
        // Each animation starts from the current translationY, so cancelling a running one mid-way
        // continues smoothly; 0 shows the bar, and minus its height moves it fully above its
        // position.
        ObjectAnimator.ofFloat(llFilterMini, "translationY", llFilterMini.translationY, 0F)
      } else {
        ObjectAnimator.ofFloat(
          llFilterMini,
          "translationY",
          llFilterMini.translationY,
          -llFilterMini.height.toFloat()
        )
      }.apply {
        duration = 250
        start()
      }

    }
  }

}
