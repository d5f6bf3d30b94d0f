/*
 * A ViewPager that shows pages as a stack, where the current page slides over a neighbour that
 * stays in place. The transformer hides every page more than one step away and pins the incoming
 * right page. Touches either go to an attached bookView (press, move, flips and tap zones) or fall
 * through to the pager's own dragging. A scroller swapped in by reflection gives page changes a
 * fixed duration, and setCurrentPage drops that duration to zero for an instant jump. Settling
 * state is kept in isScrolling so the pager can swallow touches while an animation runs.
 */
package androidx.viewpager.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.CustomRecyclerView
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible
import com.velvera.base.widget.BookPageView

class BookViewPager @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : ViewPager(context, set) {

    /**
     * When set, touch events go to this view instead of the pager's own drag handling, and
     * onTouchEvent consumes every event.
     */
    var bookView: BookPageView? = null

    /**
     * Touch slop in pixels. Horizontal travel beyond it turns a press into a drag.
     */
    private val minScrollDistance: Int by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    private val coverTransformer: PageTransformer by lazy {
        // position is the page's offset from the current page in page widths: 0 is current, -1 is
        // one to the left, 1 is one to the right.
        PageTransformer { page, position ->
            if (position <= -1 || position >= 1) {
                setGone(page)
            } else {
                // For a 1080px page at position 0.5, translationX is -540, which cancels the
                // pager's own 540px offset, so the page stays at the left edge.
                setVisible(page)
                // the page on the right is held in place so the current page slides over it
                page.translationX = if (position <= 0) {
                    0f
                } else {
                    -position * page.width
                }
            }
        }
    }

    /**
     * Decelerating scroller whose duration defaults to MAX_CLICK_DURATION and is reused for every
     * page animation.
     */
    private val scroller: FixedSpeedScroller by lazy {
        FixedSpeedScroller(context, DecelerateInterpolator()).apply { setScrollDuration(MAX_CLICK_DURATION) }
    }

    var onAreaClickListener: OnAreaClickListener? = null
    var onSizeChangedListener: CustomRecyclerView.OnSizeChangedListener? = null

    private var startX = 0f
    private var isScrolling = false
    private var pressDownTime = 0L
    /**
     * Action remembered for ACTION_UP: DOWN there means a tap, and MOVE means a drag.
     */
    private var lastAction = 0

    init {
        // true draws pages from last to first, so the current page is drawn above the right
        // neighbour it slides over.
        setPageTransformer(true, coverTransformer)
        // If the swap fails, the stack trace is printed and the pager keeps its default scroll
        // speed.
        setScroller()
    }

    /**
     * 设置来之定义Scroller改变滚动速度
     */
    private fun setScroller() {
        try {
            // The field name must match ViewPager's private scroller member.
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            mScroller.set(this, scroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        try {
            // Any exception from the default drawing order falls back to index 0.
            return super.getChildDrawingOrder(childCount, i)
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * Returns children as [previous, current, next], sorted by adapter position, with null in any
     * slot that has no page.
     */
    val children: Array<View?>
        get() {
            val list = ArrayList<View>()
            for (i in 0 until childCount) {
                list.add(getChildAt(i))
            }
            if (list.size > 1) {
                // Children without pager layout params sort first, with -1.
                list.sortBy { view: View -> (view.layoutParams as? ViewPager.LayoutParams)?.position ?: -1 }
            }
            var prevView: View? = null
            var currentView: View? = null
            var nextView: View? = null
            // With fewer than three children, the pager is taken to be at an edge. At item 0 the
            // first child is current; otherwise the two children are previous and current. For
            // example, on the last page the result is [child0, child1, null].
            if (childCount < 3) {
                if (currentItem == 0) {
                    currentView = list.getOrNull(0)
                    nextView = list.getOrNull(1)
                } else {
                    prevView = list.getOrNull(0)
                    currentView = list.getOrNull(1)
                }
            } else {
                prevView = list.getOrNull(0)
                currentView = list.getOrNull(1)
                nextView = list.getOrNull(2)
            }
            return arrayOf(prevView, currentView, nextView)
        }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // While bookView is set, the pager's interception is bypassed. A down press is recorded
        // and forwarded, and only a horizontal move past the slop is claimed, so taps reach
        // children.
        bookView?.run {
            if (ev != null) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        pressDownTime = System.currentTimeMillis()
                        startX = ev.x
                        lastAction = ev.action
                        onPress(ev.x, ev.y)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (Math.abs(ev.x - startX) > minScrollDistance) {
                            return true
                        }
                    }
                }
            }
            return false
        }
        // While settling, touches are taken so a new drag cannot break into the animation.
        return if (isScrolling) {
            true
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        onSizeChangedListener?.onSizeChanged(w, h)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev?.apply {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    pressDownTime = System.currentTimeMillis()
                    startX = ev.x
                    lastAction = action
                    bookView?.onPress(ev.x, ev.y)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (Math.abs(ev.x - startX) > minScrollDistance) {
                        // Once past the slop, lastAction stays MOVE for the rest of the gesture,
                        // so every later move is forwarded.
                        lastAction = action
                    }
                    if (lastAction == MotionEvent.ACTION_MOVE) {
                        bookView?.onMove(ev.x, ev.y)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    onAreaClickListener?.run {
                        val eventX = ev.x
                        val eventY = ev.y
                        when (lastAction) {
                            MotionEvent.ACTION_DOWN -> {
                                // A tap counts only if released within 400 ms. The left third
                                // flips back, and the right third flips forward. The middle column
                                // is a centre click unless the tap is in the bottom quarter, which
                                // counts as right. For example, with width 900 and height 1600, a
                                // tap at x=400, y=1300 calls flipNext.
                                if (System.currentTimeMillis() - pressDownTime <= MAX_CLICK_DURATION) {
                                    if (eventX < width / 3f) {
                                        bookView?.flipPrev()
                                        this@run.onClickLeft()
                                    } else if (eventX > width / 3f * 2) {
                                        bookView?.flipNext()
                                        this@run.onClickRight()
                                    } else if (eventY < height * 0.75f) {
                                        this@run.onClickCenter()
                                    } else {
                                        bookView?.flipNext()
                                        this@run.onClickRight()
                                    }
                                }
                            }
                            MotionEvent.ACTION_MOVE -> {
                                // After a drag, bookView decides the released area. Without it,
                                // the direction decides: a rightward swipe counts as left.
                                val pageView = bookView
                                if (pageView != null) {
                                    when (pageView.getArea(ev.x, ev.y)) {
                                        "right" -> this@run.onClickRight()
                                        "left" -> this@run.onClickLeft()
                                    }
                                } else if (eventX - startX > minScrollDistance) {
                                    this@run.onClickLeft()
                                } else if (startX - eventX > minScrollDistance) {
                                    this@run.onClickRight()
                                }
                            }
                        }
                    }
                    // Without a listener, an up event only resets lastAction.
                    lastAction = action
                }
                else -> lastAction = action
            }
        }
        // Events are consumed while settling or when bookView is set. Otherwise the pager handles
        // them, and an exception there yields false.
        if (isScrolling || bookView != null) {
            return true
        } else {
            try {
                return super.onTouchEvent(ev)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * 设置当前页面 [item]代表第几页
     */
    fun setCurrentPage(item: Int) {
        // A zero duration makes the jump instant. The duration is restored afterwards for later
        // flips.
        scroller.setScrollDuration(0)
        setCurrentItem(item)
        scroller.setScrollDuration(MAX_CLICK_DURATION)
    }

    override fun setScrollState(newState: Int) {
        super.setScrollState(newState)
        // True only while settling, not during a user drag.
        isScrolling = newState == SCROLL_STATE_SETTLING
    }

    companion object {
        /**
         * Serves as both the tap time limit in milliseconds and the scroll duration.
         */
        const val MAX_CLICK_DURATION = 400
    }
}
