/*
 * Opens the book passed in the intent and shows it through a ReadMode built over a pager, a page
 * view or a recycler list. ReaderViewModel loads the book and its chapters and reports them
 * through LiveData. onBookLoaded builds the mode, and each paginated chapter is merged into the
 * mode's book. Pagination rests on ChapterPaginator's shared text paint and content size. So
 * changes to font, text size, line space, view size, login, pay mode or subscription go through
 * relayout, which resets the book and shows the saved position again.
 */
package com.milavel.north.ui.reader.ui.reader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.CustomRecyclerView
import androidx.viewpager.widget.BookViewPager
import androidx.viewpager.widget.OnAreaClickListener
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.ToastUtils
import com.milavel.north.ui.reader.entity.Book
import com.milavel.north.ui.reader.entity.Chapter
import com.milavel.north.ui.reader.entity.ChapterPaginator
import com.milavel.north.ui.reader.entity.ReadMode
import com.milavel.north.ui.reader.entity.ReaderConfig
import com.milavel.north.ui.reader.widget.CatalogListener
import com.milavel.north.ui.reader.widget.PageLayout
import com.milavel.north.ui.reader.widget.ReaderCatalog
import com.milavel.north.ui.reader.widget.ReaderMenu
import com.milavel.north.ui.reader.widget.ReaderMoreDialog
import com.milavel.north.ui.reader.widget.ReaderSettingBar
import com.milavel.north.ui.reader.widget.ReaderSettingListener
import com.north.xstt.R
import com.velvera.base.util.Global
import com.velvera.base.util.showDialog
import com.velvera.base.util.toTraditional
import com.velvera.base.widget.BookPageView
import com.velvera.base.widget.typeface.Typefaces
import com.velvera.reader.core.PayMode
import com.velvera.reader.core.ReaderClickHandler
import com.velvera.reader.core.SubManager
import com.velvera.reader.core.User
import com.velvera.reader.entity.BaseBook
import com.velvera.reader.entity.ChaptersUnlockedEvent
import com.velvera.reader.entity.UnlockChapterEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The reader: shows a book chapter by chapter in curl, slide or scroll mode, with the menu, the
 * settings bar, the catalog and the paywalls of locked chapters, and keeps the reading position.
 */
class ReaderActivity : AppCompatActivity(), ReadMode.ModeListener, ReaderSettingListener,
    CatalogListener, OnAreaClickListener, View.OnClickListener {

    companion object {
        private const val EXTRA_BOOK = "book"
        private const val EXTRA_CHAPTER = "chapter"

        /**
         * Opens [book] at its saved position, or at [chapterIndex] when one is given.
         */
        @JvmStatic
        @JvmOverloads
        fun startReader(context: Context, book: BaseBook?, chapterIndex: Int = -1) {
            // Without a book nothing is started.
            if (book == null) return
            val intent = Intent(context, ReaderActivity::class.java)
                .putExtra(EXTRA_BOOK, book)
                .putExtra(EXTRA_CHAPTER, chapterIndex)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(activity: Activity?, book: BaseBook) {
            // A null activity starts nothing.
            if (activity != null) startReader(activity, book)
        }
    }

    /**
     * Null until the first book arrives and again after onDestroy; every user of it checks for
     * null.
     */
    var readMode: ReadMode? = null
        private set

    private lateinit var viewModel: ReaderViewModel
    private lateinit var config: ReaderConfig
    private lateinit var openedBook: BaseBook
    /**
     * -1 means the book's saved position; onBookLoaded sets it back to -1 after the first load, so
     * later reloads keep the reader's position.
     */
    private var chapterIndex = -1
    /**
     * Makes the catalog freshness check run for the first loaded book only.
     */
    private var firstLoad = true
    /**
     * These three snapshots let the observers below ignore emissions that leave login, pay mode or
     * subscription unchanged.
     */
    private var loggedIn = false
    private var payMode = false
    private var orderId: String? = null

    private val viewPager by lazy { findViewById<BookViewPager>(R.id.readerViewPager) }
    private val pageView by lazy { findViewById<BookPageView>(R.id.readerPageView) }
    private val recyclerView by lazy { findViewById<CustomRecyclerView>(R.id.readerRecyclerView) }
    private val pageLayout by lazy { findViewById<PageLayout>(R.id.readerPageLayout) }
    private val menu by lazy { findViewById<ReaderMenu>(R.id.readerMenu) }
    private val settingBar by lazy { findViewById<ReaderSettingBar>(R.id.readerSettingBar) }
    private val catalog by lazy { findViewById<ReaderCatalog>(R.id.readerCatalog) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val book = intent.getSerializableExtra(EXTRA_BOOK) as? BaseBook
        // Finishing here leaves viewModel uninitialised, which is why onPause and onDestroy check
        // it.
        if (book == null) {
            finish()
            return
        }
        openedBook = book
        chapterIndex = intent.getIntExtra(EXTRA_CHAPTER, -1)
        setContentView(R.layout.activity_reader)
        config = ReaderConfig.newInstance()
        viewModel = ViewModelProvider(this).get(ReaderViewModel::class.java)
        // The text style goes into ChapterPaginator's paint before any chapter is laid out, since
        // pagination measures with it.
        applyTextStyle()
        applyTheme()
        applyBrightness()

        viewPager.onAreaClickListener = this
        // A size change of either container recomputes the text area, which lays the book out
        // again only if it changed.
        viewPager.onSizeChangedListener = CustomRecyclerView.OnSizeChangedListener { _, _ -> updateContentSize() }
        recyclerView.setOnAreaClickListener(this)
        recyclerView.setOnSizeChangedListener { _, _ -> updateContentSize() }
        settingBar.config = config
        settingBar.listener = this
        catalog.listener = this
        catalog.info = book
        for (id in intArrayOf(
            R.id.readerMenuBack, R.id.readerMenuAddLibrary, R.id.readerMenuMore, R.id.readerMenuPrev,
            R.id.readerMenuNext, R.id.readerMenuCatalog, R.id.readerMenuSetting, R.id.readerMenuNight
        )) {
            findViewById<View>(id).setOnClickListener(this)
        }
        findViewById<View>(R.id.ivBatchUnlock).setOnClickListener(ReaderClickHandler)
        // Retry clears the error state, then requests the book passed in the intent again.
        findViewById<View>(R.id.readerErrorRetry).setOnClickListener {
            viewModel.clearState()
            viewModel.openBook(openedBook)
        }
        findViewById<TextView>(R.id.readerMenuTitle).text = book.title.toTraditional()

        loggedIn = Global.isLoggedIn()
        payMode = PayMode.isPayMode()
        orderId = SubManager.id
        observe()
        EventBus.getDefault().register(this)
        if (loggedIn) User.refreshDetail()
        viewModel.toggleCollect(book)
        viewModel.openBook(book)
    }

    private fun observe() {
        viewModel.bookLiveData.observe(this) { onBookLoaded(it) }
        viewModel.loadingChapterLiveData.observe(this) { readMode?.refreshChapterView(it) }
        viewModel.selectedChapterLiveData.observe(this) { onChapterPaginated(it) }
        viewModel.unlockedChapterLiveData.observe(this) { relayout() }
        // A null state counts as 0, so the error view is hidden.
        viewModel.errorStateLiveData.observe(this) { showError(it ?: 0) }
        viewModel.loadingMessageLiveData.observe(this) { showLoading(it) }
        // Either source marks the book as in the library; nothing here turns the button back.
        viewModel.libraryStateLiveData.observe(this) { if (it == true) showInLibrary() }
        viewModel.collectedLiveData.observe(this) { if (it == true) showInLibrary() }
        User.autoUnlockChanged.observe(this) { checkAutoUnlock() }
        User.detailChanged.observe(this) { checkAutoUnlock() }
        // a subscription (pay mode) or a new pay mode changes which pages are locked
        SubManager.orderIdChanged.observe(this) {
            // Compared with the snapshot, so an emission with the same id does nothing.
            if (orderId != SubManager.id) {
                orderId = SubManager.id
                relayout()
            }
        }
        PayMode.getPayModeChanged().observe(this) {
            if (payMode != PayMode.isPayMode()) {
                payMode = PayMode.isPayMode()
                relayout()
            }
        }
        // logging in from a paywall: reload the catalog with the chapters the account has bought
        Global.loginAccountLiveData.observe(this) {
            // Only a real change of login state acts; logging out updates the snapshot too.
            if (loggedIn != Global.isLoggedIn()) {
                loggedIn = Global.isLoggedIn()
                if (loggedIn) User.refreshDetail()
                // Uses the book currently shown, so nothing is reloaded before a book has been
                // loaded.
                val book = readMode?.book
                if (book != null) viewModel.loadCatalog(book, true, null, false)
            }
        }
    }

    private fun onBookLoaded(book: Book) {
        // a chapter picked in the catalog of the detail screen wins over the saved position
        if (chapterIndex >= 0 && chapterIndex < book.chapters.size) {
            book.currentChapterIndex = chapterIndex
            book.currentPageIndex = 0
        }
        // Cleared so the intent's chapter applies to the first loaded book only.
        chapterIndex = -1
        catalog.book = book
        createMode(book)
        if (firstLoad) {
            firstLoad = false
            // a cached catalog older than two hours is refreshed in the background
            if (book.needUpdate()) viewModel.loadCatalog(book, true, null, false)
        }
    }

    private fun createMode(book: Book) {
        // The old mode is released before a new one is built over the same views.
        readMode?.release()
        readMode = ReadMode.createMode(config, book, viewPager, pageView, pageLayout, recyclerView, this)
        pageLayout.setTheme(config)
        updateContentSize()
        showCurrentPage()
    }

    /**
     * Sets the text area of a page from the container of the current mode; a change lays the book
     * out again. A page has the status bar padding and a header and a footer around its text.
     */
    private fun updateContentSize() {
        val width: Int
        val height: Int
        if (config.readMode == ReaderConfig.READ_MODE_SCROLL) {
            width = recyclerView.width
            height = recyclerView.height
        } else {
            width = viewPager.width
            // The status bar and two page bars come off the pager height; for example, a pager
            // 2000 high, a status bar of 60 and bars of 100 leave 2000 - 60 - 200 = 1740.
            height = viewPager.height - ReaderConfig.STATUS_BAR_HEIGHT -
                    2 * resources.getDimensionPixelSize(R.dimen.reader_page_bar_h)
        }
        // Views not yet measured report 0; the old size is kept, and the size listeners call this
        // again once the views are measured.
        if (width <= 0 || height <= 0) return
        val oldWidth = ChapterPaginator.getContentWidth()
        val oldHeight = ChapterPaginator.getContentHeight()
        ChapterPaginator.setContentSize(width, height)
        // The size is read back after setting it, so only a change the paginator keeps triggers a
        // relayout.
        if (oldWidth != ChapterPaginator.getContentWidth() || oldHeight != ChapterPaginator.getContentHeight()) {
            relayout()
        }
    }

    /**
     * Drops the laid-out pages and lays out the current chapter again.
     */
    private fun relayout() {
        // Nothing to lay out before a book is loaded.
        val mode = readMode ?: return
        // reset drops the laid-out pages, so the mode's views are refreshed before showCurrentPage
        // loads the current chapter again.
        mode.book.reset()
        mode.notifyDataChanged()
        showCurrentPage()
    }

    /**
     * Moves to the saved position and loads its chapter. The pager reports no selection for the
     * item it already shows, so the mode is told of it here.
     */
    private fun showCurrentPage() {
        val mode = readMode ?: return
        mode.scrollToCurrentPage()
        if (mode is ReadMode.PageMode) mode.onPageSelected(viewPager.currentItem)
        // Prefetching waits until a content height is known, since pagination needs it.
        if (ChapterPaginator.getContentHeight() > 0) viewModel.prefetchChapter(mode.book.currentChapter)
    }

    private fun onChapterPaginated(chapter: Chapter) {
        val mode = readMode ?: return
        // a chapter of a book that has since been replaced is dropped
        if (mode.book.chapters.none { it === chapter }) return
        mode.book.updateChapter(chapter)
        mode.notifyDataChanged()
        showCurrentPage()
        // Only the chapter in view counts as selected, which marks it read, prefetches its
        // neighbours and checks auto-unlock.
        if (chapter === mode.book.currentChapter) onChapterSelected(chapter)
    }

    /**
     * Unlocks the chapter in view when auto-unlock is on (3) and the balance covers its price.
     */
    private fun checkAutoUnlock() {
        val chapter = readMode?.book?.currentChapter ?: return
        // The chapter counts as locked when its first page has isVisited set; a chapter with no
        // pages yet counts as unlocked.
        val locked = chapter.pages?.firstOrNull()?.isVisited == true
        if (locked && !PayMode.isPayMode() && Global.isLoggedIn() && User.autoUnlock == 3 &&
            User.hasEnoughBalance(chapter.price)
        ) {
            viewModel.subscribeChapter(chapter)
        }
    }

    private fun openChapter(step: Int) {
        val mode = readMode ?: return
        // From the first chapter, a step of -1 gives -1 and shows a toast; from the last, a step
        // of 1 reaches the chapter count and ends the book.
        val index = mode.book.currentChapterIndex + step
        if (index < 0) {
            ToastUtils.showShort(R.string.reader_first_chapter)
        } else if (index >= mode.book.chapters.size) {
            onReachEnd()
        } else {
            mode.openChapter(index)
            showCurrentPage()
        }
    }

    override fun onChapterSwitched(oldChapter: Chapter?, newChapter: Chapter?) {
        val book = readMode?.book ?: return
        // With 10 chapters, index 0 disables Prev and index 9 disables Next; a chapter not in the
        // book gives -1, which disables Prev and leaves Next enabled.
        val index = book.chapters.indexOf(newChapter)
        findViewById<View>(R.id.readerMenuPrev).isEnabled = index > 0
        findViewById<View>(R.id.readerMenuNext).isEnabled = index < book.chapters.size - 1
    }

    override fun onChapterSelected(chapter: Chapter) {
        val book = readMode?.book ?: return
        chapter.isRead = true
        // Both neighbours are prefetched, so paging either way finds its chapter loading.
        val index = book.chapters.indexOf(chapter)
        viewModel.prefetchChapter(book.getChapter(index + 1))
        viewModel.prefetchChapter(book.getChapter(index - 1))
        checkAutoUnlock()
        viewModel.saveHistory(false)
    }

    override fun onChapterChanged(chapter: Chapter?) {
        viewModel.prefetchChapter(chapter)
    }

    override fun onReachEnd() {
        ToastUtils.showShort(R.string.reader_end_of_book)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnlockChapter(event: UnlockChapterEvent) {
        // The event's fields are not read; the unlock always targets the chapter in view.
        readMode?.book?.currentChapter?.let { viewModel.subscribeChapter(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChaptersUnlocked(event: ChaptersUnlockedEvent) {
        // Newly unlocked chapters change their pages, so the book is laid out again.
        relayout()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.readerMenuBack -> finish()
            // Before a book is loaded, the book from the intent is added.
            R.id.readerMenuAddLibrary -> viewModel.addToLibrary(readMode?.book ?: openedBook)
            R.id.readerMenuMore -> {
                menu.hideMenu()
                ReaderMoreDialog().showDialog(this)
            }
            R.id.readerMenuPrev -> openChapter(-1)
            R.id.readerMenuNext -> openChapter(1)
            R.id.readerMenuCatalog -> {
                menu.hideMenu()
                catalog.show()
            }
            R.id.readerMenuSetting -> {
                menu.hideMenu()
                settingBar.showBottomBar()
            }
            R.id.readerMenuNight -> {
                // Only colours and background change, so onThemeChanged redraws pages without
                // laying them out again.
                config.switchNightMode()
                onThemeChanged()
            }
        }
    }

    override fun onChapterClick(index: Int) {
        val mode = readMode ?: return
        // The mode moves to the picked chapter; showCurrentPage then scrolls to it and loads it.
        mode.openChapter(index)
        showCurrentPage()
    }

    override fun onClickLeft() {
        readMode?.previousPage()
    }

    override fun onClickRight() {
        readMode?.nextPage()
    }

    override fun onClickCenter() {
        menu.showMenu()
    }

    private fun applyTextStyle() {
        ChapterPaginator.getTextPaint().apply {
            // Sizes are stored in sp and turned into pixels; for example, 18 sp with a scaled
            // density of 3 gives 54 px.
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, config.textSize.toFloat(), resources.displayMetrics
            )
            typeface = Typefaces.loadTypeface(config.font)
            color = config.textColor
        }
        // line space 0..10: the gap between two lines in tenths of the text height
        ChapterPaginator.setLineSpacing(config.lineSpace / 10f)
    }

    private fun applyTheme() {
        config.setBackground(findViewById(R.id.readerRoot))
        // Set here as well because a theme change does not run applyTextStyle.
        ChapterPaginator.getTextPaint().color = config.textColor
        pageLayout.setTheme(config)
        findViewById<TextView>(R.id.readerLoadingText).setTextColor(config.subTextColor)
        findViewById<TextView>(R.id.readerErrorText).setTextColor(config.subTextColor)
        findViewById<TextView>(R.id.readerMenuNight)
            .setText(if (config.isNightMode) R.string.reader_day else R.string.reader_night)
    }

    private fun applyBrightness() {
        window.attributes = window.attributes.apply {
            // The system setting clears any window override.
            screenBrightness = if (config.isSystemBrightness) {
                WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            } else {
                // Values below 0.01 are raised to 0.01: a negative screenBrightness means no
                // override, and a stored 0 would make the screen its darkest.
                config.brightness.coerceAtLeast(0.01f)
            }
        }
    }

    private fun showLoading(message: String?) {
        // Any message, even an empty one, shows the loading view; only null hides it.
        findViewById<View>(R.id.readerLoading).visibility = if (message == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.readerLoadingText).text = message
    }

    /**
     * 0 no error, 1 no network, 2 the catalog request failed.
     */
    private fun showError(state: Int) {
        findViewById<View>(R.id.readerError).visibility = if (state == 0) View.GONE else View.VISIBLE
        if (state != 0) {
            findViewById<TextView>(R.id.readerErrorText)
                .setText(if (state == 1) R.string.reader_net_error else R.string.reader_request_error)
        }
    }

    private fun showInLibrary() {
        findViewById<TextView>(R.id.readerMenuAddLibrary).run {
            setText(R.string.reader_in_library)
            // Disabled so the book cannot be added twice; nothing here enables it again.
            isEnabled = false
        }
    }

    override fun onThemeChanged() {
        applyTheme()
        readMode?.notifyDataChanged()
    }

    override fun onFontChanged() {
        // Font, text size and line space all change how much text fits on a page, so each is
        // followed by a full relayout.
        applyTextStyle()
        relayout()
    }

    override fun onReadModeChanged() {
        // A new mode is built over the same book, keeping its position and laid-out chapters.
        readMode?.let { createMode(it.book) }
    }

    override fun onTextSizeChanged() {
        applyTextStyle()
        relayout()
    }

    override fun onLineSpaceChanged() {
        applyTextStyle()
        relayout()
    }

    override fun onBrightnessChanged() {
        applyBrightness()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val mode = readMode
        // The volume keys turn pages only when the option is on and a book is shown; otherwise
        // they keep their usual effect.
        if (mode != null && config.isVolumeKeyPage) {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    mode.nextPage()
                    return true
                }
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    mode.previousPage()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // Back first closes the topmost overlay, in order catalog, settings bar, menu; only then
        // does the activity close.
        when {
            catalog.visibility == View.VISIBLE -> catalog.hide()
            settingBar.visibility == View.VISIBLE -> settingBar.hideBottomBar()
            menu.visibility == View.VISIBLE -> menu.hideMenu()
            else -> super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Skipped on the early-finish path, where nothing was loaded.
        if (!::viewModel.isInitialized) return
        // the position goes to the history, the shelf and the book cache; the settings are kept
        if (viewModel.book != null) viewModel.saveConfig(config) else config.save()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!::viewModel.isInitialized) return
        // Registration happens only after viewModel is set in onCreate, so the same guard covers
        // unregistering.
        EventBus.getDefault().unregister(this)
        readMode?.release()
        readMode = null
        // closed by the user: a cold start no longer reopens this book
        if (isFinishing) CacheDiskUtils.getInstance().remove("readingBook")
    }
}
