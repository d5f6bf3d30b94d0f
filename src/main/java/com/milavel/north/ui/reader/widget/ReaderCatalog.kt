/*
 * Implements a side drawer that shows a book's cover, title, chapter count and chapter list,
 * slides in from the left over a fading mask, and passes a tapped chapter to its listener. Setting
 * info or book fills the header, and book also feeds the list adapter. The vertical seek bar and
 * the list follow each other: list scrolling moves the bar through updateSeekbarProgress, and
 * dragging the bar scrolls the list through onRangeChanged. Night mode is read on attach and then
 * followed through a LiveData observer that is added on attach and removed on detach.
 */
package com.milavel.north.ui.reader.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.jaygoo.widget.MyVerticalSeekBar
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.north.xstt.R
import com.milavel.north.ui.reader.entity.Book
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.NightMode
import com.velvera.base.util.getColor
import com.velvera.base.util.setGone
import com.velvera.base.util.loadCover
import com.velvera.base.util.setVisible
import com.velvera.reader.entity.BaseBook
import kotlinx.android.synthetic.main.reader_catalog.view.*

class ReaderCatalog : FrameLayout, BaseAdapter.OnItemClickListener,
    Observer<Boolean?>, OnRangeChangedListener {

    // Inflated on first use, and init adds it as the single child filling this layout; every child
    // view lookup goes through it.
    private val view by lazy {
        LayoutInflater.from(context).inflate(R.layout.reader_catalog, null)
    }
    // Created on first use, with item clicks wired back to onItemClick, which forwards the
    // position and closes the drawer.
    private val adapter by lazy {
        CatalogAdapter().apply {
            setOnItemClickListener(this@ReaderCatalog)
        }
    }
    // Holds the last cover passed to setCover, so setter calls that repeat the same cover skip a
    // new load.
    private var coverUrl: String? = null
    private var coverDrawable: LoadDrawable? = null
    // True between the start and stop of a touch on the seek bar, so list scroll callbacks leave
    // the bar alone while the user drags it.
    private var isTracking: Boolean = false
    // Compared in setNightMode, so the theme is reapplied only when the mode actually changes.
    private var nightMode: Boolean = false

    var listener: CatalogListener? = null

    // Fills only the header; unlike book, it leaves the chapter count text and the chapter list
    // untouched.
    var info: BaseBook? = null
        set(value) {
            field = value
            setCover(value?.cover)
            view.readerCatalogCover.loadCover(value?.cover, value?.title, value?.author)
            view.readerCatalogTitle.text = value?.title
        }

    // Fills the header and hands the book to the adapter; a null book or null chapters leave the
    // chapter count text empty.
    var book: Book? = null
        set(value) {
            field = value
            setCover(value?.cover)
            view.readerCatalogCover.loadCover(value?.cover, value?.title, value?.author)
            view.readerCatalogTitle.text = value?.title
            view.readerCatalogChapterNum.text =
                value?.chapters?.let { chapters ->
                    StringUtils.getString(R.string.total_chapters, chapters.size)
                } ?: ""
            adapter.setBook(value)
        }

    private val readerCatalogList: RecyclerView get() = view.readerCatalogList
    private val readerCatalogContent: View get() = view.readerCatalogContent
    private val readerCatalogMask: View get() = view.readerCatalogMask
    // Looked up with findViewById on each access rather than cached.
    val readerCatalogSeekbar: MyVerticalSeekBar
        get() = view.findViewById<MyVerticalSeekBar>(R.id.readerCatalogSeekbar)

    // Holds the set started by the latest show or hide; while it runs, both show and hide return
    // without doing anything.
    private var animator: Animator? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // A tap on the inflated root that no child consumes closes the drawer.
        view.setOnClickListener { hide() }
        readerCatalogSeekbar.setOnRangeChangedListener(this)
        // Both callbacks resync the bar, so it follows flings and also settles when scrolling
        // stops.
        readerCatalogList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateSeekbarProgress()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                updateSeekbarProgress()
            }
        })
        readerCatalogList.adapter = adapter
    }

    private fun updateSeekbarProgress() {
        if (isTracking) {
            return
        }
        val manager = readerCatalogList.layoutManager
        if (manager is LinearLayoutManager) {
            val pos = manager.findFirstVisibleItemPosition()
            try {
                // Seekbar progress runs on a 0..1000 scale relative to the item count
                readerCatalogSeekbar.setProgress(pos * 1000f / Math.max(adapter.itemCount, 1))
            } catch (ignored: Throwable) {
            }
        }
    }

    // Passes the mode to the adapter, then switches the background, the title and count text and
    // the divider between the dark and light colour sets.
    private fun applyTheme() {
        adapter.setNightMode(nightMode)
        if (nightMode) {
            view.readerCatalogBg.setBackgroundColor(getColor(R.color.color_FF111111))
            view.readerCatalogTitle.setTextColor(getColor(R.color.color_99FFFFFF))
            view.readerCatalogChapterNum.setTextColor(getColor(R.color.color_99FFFFFF))
            view.readerCatalogDivider.setBackgroundColor(getColor(R.color.text_black_alpha_60))
        } else {
            view.readerCatalogBg.setBackgroundColor(getColor(R.color.white))
            view.readerCatalogTitle.setTextColor(getColor(R.color.text_black))
            view.readerCatalogChapterNum.setTextColor(getColor(R.color.text_black))
            view.readerCatalogDivider.setBackgroundColor(getColor(R.color.color_FFF1F1F1))
        }
    }

    // Only a changed cover starts a load: clearHolder is called on the previous drawable before a
    // new one is built for this view and told to load.
    private fun setCover(cover: String?) {
        if (coverUrl != cover) {
            coverUrl = cover
            coverDrawable?.clearHolder()
            coverDrawable = LoadDrawable(cover, this).apply {
                loadImage()
            }
        }
    }

    private fun setNightMode(nightMode: Boolean) {
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode
            applyTheme()
        }
    }

    // Makes the view visible, reloads the adapter state and jumps the list so the current chapter
    // sits at the top. It then slides the content in from one content width to the left while the
    // mask fades in, both over 200 ms.
    fun show() {
        if (animator?.isRunning == true) {
            return
        }
        this.setVisible()
        adapter.loadState()
        val bookInfo = book
        if (bookInfo != null) {
            val currentChapterIndex = bookInfo.currentChapterIndex
            // Stops any fling first, so it cannot carry the list away from the jump to the current
            // chapter.
            readerCatalogList.stopScroll()
            (readerCatalogList.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(currentChapterIndex, 0)
        }
        animator?.cancel()
        val translateX =
            ObjectAnimator.ofFloat(readerCatalogContent, "translationX", -readerCatalogContent.width.toFloat(), 0f)
        val alpha = ObjectAnimator.ofFloat(readerCatalogMask, "alpha", 0f, 1f)
        AnimatorSet().apply {
            duration = 200
            playTogether(translateX, alpha)
            start()
            animator = this
        }
    }

    // Mirrors show; the view is set to gone only in onAnimationEnd, so it stays visible and
    // touchable until the 200 ms slide out ends.
    fun hide() {
        if (animator?.isRunning == true) {
            return
        }
        animator?.cancel()
        val translateX =
            ObjectAnimator.ofFloat(readerCatalogContent, "translationX", 0f, -readerCatalogContent.width.toFloat())
        val alpha = ObjectAnimator.ofFloat(readerCatalogMask, "alpha", 1f, 0f)
        AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    this@ReaderCatalog.setGone()
                }
            })
            duration = 200
            playTogether(translateX, alpha)
            start()
            animator = this
        }
    }

    // Syncs with the current mode before observing; applyTheme also runs directly because
    // setNightMode skips it when the mode already matches the stored flag.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setNightMode(NightMode.isNightMode())
        applyTheme()
        NightMode.getNightModeLiveData().observeForever(this)
    }

    override fun onDetachedFromWindow() {
        // observeForever is not bound to a lifecycle, so the observer must be removed here or the
        // LiveData keeps a reference to this view.
        NightMode.getNightModeLiveData().removeObserver(this)
        super.onDetachedFromWindow()
    }

    override fun onItemClick(itemView: View?, position: Int) {
        // Passes the adapter position as the chapter index, then closes the drawer.
        listener?.onChapterClick(position)
        hide()
    }

    // Ignores the delivered value and reads the mode back from NightMode instead.
    override fun onChanged(it: Boolean?) {
        setNightMode(NightMode.isNightMode())
    }

    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
        // Lets scroll callbacks drive the bar again.
        isTracking = false
    }

    override fun onRangeChanged(view: RangeSeekBar?, left: Float, right: Float, isFromUser: Boolean) {
        // Only changes flagged as coming from the user move the list.
        if (isFromUser) {
            // Inverse of updateSeekbarProgress: for 200 items, progress 500 gives 500 / 1000 * 200
            // = 100, and the fraction is truncated toward zero by toInt; the full end is the last
            // item.
            val pos = left / 1000 * adapter.itemCount
            (readerCatalogList.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(pos.toInt().coerceAtMost(adapter.itemCount - 1), 0)
        }
    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
        // Suspends updateSeekbarProgress until the touch ends, so list scrolling does not reset
        // the bar under the user's finger.
        isTracking = true
    }

}
