/*
 * Gson-mapped recommendation section whose books feed several list adapters, each built lazily and
 * cached in transient fields that Gson skips. For the slide layout, the cover and detail adapters
 * share the first nine books, and selectedIndex keeps the cover highlight and the detail pager in
 * step: cover clicks move the pager, and pager swipes update the highlight. bind must run before
 * cover clicks can move the pager, and release undoes its callback registration. The grid and
 * linear layouts rotate through all books using one shared pageIndex.
 */
package com.velvera.reader.entity

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.annotations.SerializedName
import com.milavel.north.weight.CoverAdapter
import com.milavel.north.weight.DetailAdapter
import com.milavel.north.weight.RecommendViewSlide
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.toTraditional
import com.velvera.reader.best.Grid6Adapter
import com.velvera.reader.best.LinearAdapter
import java.lang.ref.WeakReference

class Recommend : BaseAdapter.OnItemClickListener {
    @SerializedName("is_vertical")
    val vertical: Int? = null

    @SerializedName("name")
    private val title: String? = null

    @SerializedName("list")
    private val books: List<BaseBook>? = null

    // ===== RecommendViewSlide 使用的封面、详情适配器 =====
    @Transient
    private var coverAdapter: CoverAdapter? = null
    @Transient
    private var detailAdapter: DetailAdapter? = null

    // ===== 分页状态 =====
    @Transient
    private var pageIndex: Int = 1

    /**
     * Position in the paged list shared by the cover highlight and the detail pager; it outlives a
     * rebinding, so bind can restore it.
     */
    @Transient
    private var selectedIndex: Int = 0

    @Transient
    private var bookPages: List<BaseBook>? = null
    // ===== Getter methods =====
    fun getTitle(): String? {
        return title
    }

    fun getCoverAdapter(): CoverAdapter? {
        if (coverAdapter == null) {
            // Registering this object routes cover taps to onItemClick.
            coverAdapter = CoverAdapter(getPagedBooks()).apply {
                setOnItemClickListener(this@Recommend)
            }
        }
        return coverAdapter
    }

    fun getDetailAdapter(): DetailAdapter? {
        if (detailAdapter == null) {
            detailAdapter = DetailAdapter(getPagedBooks())
        }
        return detailAdapter
    }

    // 取前9本作为封面、详情数据
    private fun getPagedBooks(): List<BaseBook>? {
        // Cached so both adapters receive the same list, which keeps cover and detail positions
        // aligned.
        if (bookPages == null) {
            bookPages = books?.take(9)
        }
        return bookPages
    }

    // ===== 绑定视图 =====
    fun bind(slide: RecommendViewSlide) {
        slide.tvTitle.text = toTraditional(title)

        slide.rvCover.adapter = getCoverAdapter()
        slide.rvDetail.adapter = getDetailAdapter()

        // Restores the previous selection after a rebind without animating; getOrNull skips this
        // when the list is empty or shorter than selectedIndex.
        getCoverAdapter()?.data?.getOrNull(selectedIndex)?.let {
            getCoverAdapter()?.selectedBook = it
            slide.rvDetail.setCurrentItem(selectedIndex, false)
        }

        slide.rvDetail.registerOnPageChangeCallback(detailPageCallback)
        // Held weakly so this entity does not keep the view alive; onItemClick and release reach
        // the pager through it.
        slideRef = WeakReference(slide)
    }


    // ===== 封面项点击 =====
    override fun onItemClick(v: View?, position: Int) {
        getCoverAdapter()?.data?.get(position)?.let { book ->
            selectedIndex = position
            getCoverAdapter()?.selectedBook = book
            // Animated move; the page callback then fires with the same position and sets the same
            // book again.
            slideRef?.get()?.rvDetail?.setCurrentItem(selectedIndex)
        }
    }

    // ===== 详情页切换回调 =====
    private val detailPageCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Pager positions index the same nine books as the cover list, so they map
                // directly.
                getCoverAdapter()?.data?.get(position)?.let { book ->
                    selectedIndex = position
                    getCoverAdapter()?.selectedBook = book
                }
            }
        }
    }

    // ===== getter =====
    @Transient
    private var grid6Adapter: Grid6Adapter? = null
    fun getGrid6Adapter(): Grid6Adapter? {
        if (grid6Adapter == null) {
            // Starts with the first six books; updateGrid6Page later replaces its data.
            grid6Adapter = Grid6Adapter(books?.take(6))
        }
        return grid6Adapter
    }

    @Transient
    private var linearAdapter: LinearAdapter? = null
    fun getLinearAdapter(): LinearAdapter? {
        if (linearAdapter == null) {
            linearAdapter = LinearAdapter(books?.take(3))
        }
        return linearAdapter
    }

    fun getBooks(): List<BaseBook>? {
        return books
    }

    fun hasMoreThanThreeBooks(): Boolean {
        return getBookCount() > 3
    }

    fun getBookCount(): Int {
        return books?.size ?: 0
    }

    fun hasMoreThanSixBooks(): Boolean {
        return getBookCount() > 6
    }

    // 按6本、3本一页轮换展示，翻到末尾后回到第一页
    fun updateGrid6Page() {
        val totalBooks = getBookCount()
        // pageIndex is shared with updateLinearPage. With 14 books: 6<14 shows books 6–11 and sets
        // pageIndex to 2; 12<14 shows 12–13 and sets it to 3; 18≥14 shows the first six again and
        // resets it to 1.
        if ((pageIndex * 6) < totalBooks) {
            getGrid6Adapter()?.setData(
                books?.subList(pageIndex * 6, totalBooks)?.take(6)
            )
            pageIndex++
        } else {
            getGrid6Adapter()?.setData(books?.take(6))
            pageIndex = 1
        }
    }

    fun updateLinearPage() {
        val totalBooks = getBookCount()
        // With 7 books: 3<7 shows 3–5; 6<7 shows book 6 alone; 9≥7 goes back to the first three.
        if ((pageIndex * 3) < totalBooks) {
            getLinearAdapter()?.setData(
                books?.subList(pageIndex * 3, totalBooks)?.take(3)
            )
            pageIndex++
        } else {
            getLinearAdapter()?.setData(books?.take(3))
            pageIndex = 1
        }
    }

    @Transient
    private var slideRef: WeakReference<RecommendViewSlide>? = null

    fun release() {
        // Unregisters only while the slide still exists; clearing slideRef also stops later cover
        // clicks from moving the pager.
        slideRef?.get()?.rvDetail?.unregisterOnPageChangeCallback(detailPageCallback)
        slideRef = null
    }
}
