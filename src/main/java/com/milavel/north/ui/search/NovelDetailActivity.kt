/*
 * Shows a detail page for one book out of a list, with a swipeable cover pager that picks which
 * book is current. When the pager settles on a page, that book becomes current and its detail,
 * cached chapters, recommendations and collection state are requested through the view model. The
 * list reaches the activity through a companion field set by startAt before launch, while the
 * intent carries only the start position. The LiveData observers repaint views from the current
 * book's own fields, and click handlers open search, the catalog or the reader, or toggle library
 * membership.
 */
package com.milavel.north.ui.search

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.north.xstt.R
import com.milavel.north.ui.BookDetailViewModel
import com.milavel.north.ui.reader.ui.reader.ReaderActivity
import com.milavel.north.ui.reader.widget.CatalogListener
import com.velvera.base.activity.BaseRefreshActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.getDimenPixelSize
import com.velvera.base.util.loadCover
import com.velvera.base.util.setInvisible
import com.velvera.base.util.setVisible
import com.velvera.base.util.toTraditional
import com.velvera.reader.core.User
import com.velvera.reader.entity.BaseBook
import com.velvera.reader.entity.CollectManager
import com.zhy.magicviewpager.transformer.ScaleInTransformer
import kotlinx.android.synthetic.main.activity_novel_detail.*
import kotlin.math.max
import kotlin.math.min

class NovelDetailActivity : BaseRefreshActivity<BookDetailViewModel>(), CatalogListener {
    /**
     * Mirrors the last collectedLiveData value and decides whether the add button removes or adds
     * the book.
     */
    private var following = false
    /**
     * Built lazily from the companion list on first use in setupCoverPager, so startAt must have
     * set books before onCreate runs.
     */
    private val coverAdapter by lazy { CoverAdapter(books) }
    private val tagAdapter by lazy { TagAdapter() }
    private val recommendAdapter by lazy { RecommendAdapter() }
    /**
     * The book now on screen, or null until updateBook accepts one; click handlers and observers
     * do nothing while it is null.
     */
    private var book: BaseBook? = null

    companion object launcher {

        /**
         * Shared by every instance and replaced on each startAt, including when a recommendation
         * is tapped.
         */
        private var books: List<BaseBook>? = null

        fun start(context: Context, book: BaseBook?) {
            // A null book launches nothing.
            book ?: return
            startAt(context, listOf(book), 0)
        }

        fun startAt(context: Context, books: List<BaseBook>?, position: Int) {
            books ?: return
            this@launcher.books = books
            // Finishes any open instance of this screen first, so the new one starts with the list
            // just stored.
            com.blankj.utilcode.util.ActivityUtils.finishActivity(NovelDetailActivity::class.java, true)
            val intent = Intent(context, NovelDetailActivity::class.java)
            // Only the index travels in the intent; the books themselves stay in the companion
            // field.
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    private fun setupCoverPager() {
        vpCover.apply {
            // Keeps three pages on each side attached, so the scaled neighbouring covers stay
            // built.
            offscreenPageLimit = 3
            setPageTransformer(true, ScaleInTransformer(0.9f))
            adapter = coverAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    // Reacts only when scrolling stops, so a fast swipe across several covers
                    // loads just the page it lands on.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        updateBook(books?.getOrNull(vpCover.currentItem))
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                }
            })
        }
        rvTags.apply {
            adapter = tagAdapter
        }
        // Chapter taps in the catalog come back through onChapterClick.
        readerCatalog.listener = this
        detail_recommend_list.adapter = recommendAdapter
    }

    private fun fillDetailViews() {
        // The loaded detail wins; the plain book fields are used only when no detail object exists
        // yet.
        var infoFilled = false
        book?.detail?.also { info ->
            detail_top_title_text.text = info.title.toTraditional()
            tvName.text = info.title.toTraditional()
            tvAuthor.text = info.author.toTraditional()
            tvDesc.text = info.desc.toTraditional()
            tagAdapter.setTags(info.tags)
            // INVISIBLE rather than GONE keeps the tag row's space in the layout when there are no
            // tags.
            llTags.visibility = if (tagAdapter.itemCount > 0) View.VISIBLE else View.INVISIBLE
            infoFilled = true
        }
        if (infoFilled) return
        book?.also { info ->
            detail_top_title_text.text = info.title.toTraditional()
            tvName.text = info.title.toTraditional()
            tvAuthor.text = info.author.toTraditional()
            tvDesc.text = info.desc.toTraditional()
            // The fallback path reads tags from the book's tag field instead of the detail's tags.
            tagAdapter.setTags(info.tag)
            llTags.visibility = if (tagAdapter.itemCount > 0) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun setupClickListeners() {
        detail_top_back.setOnClickListener { finish() }
        tvAuthor.setOnClickListener {
            book?.also {
                SearchActivity.start(
                    this@NovelDetailActivity,
                    it.author ?: return@also
                )
            }
        }

        buttonCatalog.setOnClickListener {
            readerCatalog.show()
        }

        buttonAdd.setOnClickListener {
            book?.also {
                if (following) {
                    viewModel.removeFromLibrary(it)
                } else {
                    viewModel.addToLibrary(it)
                }
            }
        }

        buttonRead.setOnClickListener {
            ReaderActivity.startReader(this@NovelDetailActivity, book)
        }

        scrollView.setOnScrollChangeListener { v: NestedScrollView?, x: Int, y: Int, oldX: Int, oldY: Int ->
            val alpha = max(min(1f, y * 1f / getDimenPixelSize(R.dimen.dp100)), 0f)
            detail_top_title_bar.alpha = alpha
        }
    }

    private fun observeViewModel() {
        // Each observer ignores the emitted value and reads this.book instead, so it repaints
        // whatever book is current.
        viewModel.detailLiveData.observe(this) {
            fillDetailViews()
        }
        viewModel.cacheBookLiveData.observe(this) {
            readerCatalog.book = book?.cacheBook
            // With no cache or no chapters the size is 0, so the catalog button is hidden.
            val size = book?.cacheBook?.chapters?.size ?: 0
            if (size > 0) {
                buttonCatalog.setVisible()
                tvChapter.text = getString(R.string.total_chapters, size)
            } else {
                buttonCatalog.setInvisible()
            }
        }
        viewModel.recommendLiveData.observe(this) {
            recommendAdapter.setData(book?.recommend)
        }
        viewModel.collectedLiveData.observe(this) {
            // A null value counts as not followed.
            setFollowing(it == true)
        }
        // These LiveData objects are global, so observers earlier registered with this owner are
        // dropped before adding one again.
        CollectManager.bookshelf.removeObservers(this)
        // Any bookshelf change rechecks whether the current book is collected.
        CollectManager.bookshelf.observe(this) {
            book?.also {
                viewModel.checkInCollection(it)
            }
        }
        User.bookCached.removeObservers(this)
        User.bookCached.observe(this) {
            // Only a cache event for the current book matters; its stale cacheBook is cleared
            // before reloading so the catalog and chapter count refresh.
            if (it?.id == book?.id) {
                book?.also {
                    it.cacheBook = null
                    viewModel.loadCacheBook(it)
                }
            }
        }
    }

    /**
     * Runs the three loads for the current book; updateBook calls it with a null view.
     */
    override fun onRetry(v: View?) {
        super.onRetry(v)
        book?.also {
            viewModel.loadDetail(it)
            viewModel.loadCacheBook(it)
            viewModel.loadRecommend(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        setContentView(R.layout.activity_novel_detail)
        setupCoverPager()
        setupClickListeners()
        observeViewModel()
        
        // Falls back to 0; getOrNull turns an index outside the list into null, and then no book
        // loads.
        val position = intent.getIntExtra("position", 0)
        vpCover.currentItem = position
        // Called directly because the pager listener only fires when a scroll goes idle.
        updateBook(books?.getOrNull(position))
    }

    private fun setFollowing(following: Boolean) {
        // Touches the icon only on a change; since the field starts false, a first false emission
        // leaves the layout's icon in place.
        if (this.following != following) {
            this.following = following
            val icon = if (following) {
                R.drawable.introduction_following
            } else {
                R.drawable.introduction_unfollow
            }
            ivAdd.setImageResource(icon)
        }
    }

    private fun updateBook(book: BaseBook?) {
        // A book with the same id as the current one is ignored, so settling back on the same page
        // does not reload.
        if (book != null && book.id != this.book?.id) {
            this.book = book
            // The catalog receives the book info before the reloads in onRetry begin.
            readerCatalog.info = book
            viewModel.checkInCollection(book)
            onRetry(null)
        }
    }

    override fun initTitleBar(titleBar: View?) {
        super.initTitleBar(titleBar)
        // The base title bar is hidden; this screen uses detail_top_title_bar, faded by scroll.
        this.titleBar?.hide()
    }

    override fun onChapterClick(index: Int) {
        // The chapter index from the catalog is passed through so the reader opens at that
        // chapter.
        ReaderActivity.startReader(this, book, index)
    }

    /**
     * Lists recommended books; tapping one relaunches this screen with the whole recommendation
     * list, starting at the tapped position.
     */
    class RecommendAdapter : BaseAdapter<BaseViewHolder>() {

        var data: List<BaseBook>? = null
            /**
             * Changed only through setData, which also notifies the adapter.
             */
            private set

        override fun getItemCount() = data?.size ?: 0

        init {
            setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Replaces the companion list and finishes the current detail page via
                    // startAt.
                    startAt(view.context, data, position)
                }
            })
        }

        fun setData(data: List<BaseBook>?) {
            this.data = data
            propagateDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            createViewHolder(parent, R.layout.detail_recommend_book, this)

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // getOrNull leaves the row unbound if the position is past the end of data.
            data?.getOrNull(position)?.also {
                holder.apply {
                    setItemClickListener()
                    getImageView(com.velvera.base.R.id.ivCover).loadCover(it.cover, it.title, it.author)
                    getTextView(R.id.tvTitle).text = it.title.toTraditional()
                }
            }
        }
    }
}
