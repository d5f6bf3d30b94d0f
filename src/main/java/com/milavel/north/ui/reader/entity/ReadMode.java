/*
 * Binds a book's flat list of page items to one of two views, a ViewPager in PageMode or a
 * vertical RecyclerView in ScrollMode, and keeps the Book's chapter and page indexes in step with
 * what is on screen. createMode reads the config, shows, hides and wires the views for the chosen
 * mode, then builds that mode, which attaches its adapter and listener. Page changes from
 * selection, scroll callbacks or next and previous calls go through setCurrentPage, which stores
 * the item and writes indexes back to the Book. Chapter changes reach the ModeListener, with
 * visibleChapter holding back repeat notices, and release detaches the mode from its views.
 */
package com.milavel.north.ui.reader.entity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.CustomRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.BookViewPager;
import androidx.viewpager.widget.ViewPager;

import com.milavel.north.ui.reader.adapter.PageAdapter;
import com.milavel.north.ui.reader.adapter.ScrollAdapter;
import com.milavel.north.ui.reader.widget.PageLayout;
import com.milavel.north.weight.DensityUtil;
import com.velvera.base.widget.BookPageView;

import java.util.List;

/**
 * Serves as the adapter's retry target, so the adapters receive this mode rather than the Book.
 */
public class ReadMode implements PageAdapter.RetryListener {

    @NonNull
    protected final Book book;
    /**
     * Receives chapter switch, selection, change and end-of-book events from every subclass.
     */
    protected ModeListener listener;
    /**
     * Previous value is passed as the old chapter to onChapterSwitched; null until the first
     * switch.
     */
    protected Chapter currentChapter;
    /**
     * Item from book.getPages(), which is a Chapter or a ReaderPage when set by the modes, and is
     * compared by identity to skip repeated selections.
     */
    protected Object currentPage;
    /**
     * Last chapter announced to the listener; a page from the same chapter triggers no new
     * onChapterSelected or onChapterChanged.
     */
    protected Chapter visibleChapter;

    public ReadMode(ReaderConfig config, @NonNull Book book, ModeListener listener) {
        this.book = book;
        this.listener = listener;
    }

    /**
     * The scroll branch hides and empties the pager, and the other two branches empty the
     * recycler. READ_MODE_REAL links pageView and viewPager both ways, which makes PageMode move
     * with setCurrentPage; the default branch leaves them unlinked, so it moves with
     * setCurrentItem.
     */
    public static ReadMode createMode(ReaderConfig config, @NonNull Book book, BookViewPager viewPager, BookPageView pageView, PageLayout pageLayout, CustomRecyclerView recyclerView, ModeListener listener) {
        ReadMode readMode = null;
        switch (config.getReadMode()) {
            case ReaderConfig.READ_MODE_SCROLL:
                pageLayout.setVisibility(View.VISIBLE);
                // Clearing the adapter detaches the pager's current adapter before the view is
                // hidden.
                viewPager.setAdapter(null);
                viewPager.setBookView(null);
                viewPager.setVisibility(View.GONE);
                pageView.setPageContainer(null);
                pageView.setVisibility(View.GONE);
                readMode = new ScrollMode(config, book, pageLayout, recyclerView, listener);
                break;
            case ReaderConfig.READ_MODE_REAL:
                recyclerView.setAdapter(null);
                pageLayout.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setBookView(pageView);
                pageView.setPageContainer(viewPager);
                pageView.setVisibility(View.GONE);
                readMode = new PageMode(config, book, viewPager, listener);
                break;
            default:
                recyclerView.setAdapter(null);
                pageLayout.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setBookView(null);
                pageView.setPageContainer(null);
                pageView.setVisibility(View.GONE);
                readMode = new PageMode(config, book, viewPager, listener);
                break;
        }
        return readMode;
    }

    public void syncBookIndex() {
        int[] indexes = computeIndexes();
        book.setCurrentChapterIndex(indexes[0]);
        book.setCurrentPageIndex(indexes[1]);
    }

    /**
     * Starts from the Book's stored indexes and returns {chapter, page}. Example: stored (3,5)
     * with a Chapter item at chapter index 3 stays (3,5); with the item at index 4 it becomes
     * (4,0). A ReaderPage supplies both values, and an item in neither form leaves the stored pair
     * unchanged. A chapter missing from the list gives -1.
     */
    public int[] computeIndexes() {
        int chapterIndex = book.getCurrentChapterIndex();
        int pageIndex = book.getCurrentPageIndex();
        if (currentPage instanceof Chapter) {
            int position = book.getChapters().indexOf(currentPage);
            if (chapterIndex != position) {
                chapterIndex = position;
                pageIndex = 0;
            }
        } else if (currentPage instanceof ReaderPage) {
            ReaderPage page = (ReaderPage) currentPage;
            chapterIndex = book.getChapters().indexOf(page.getChapter());
            pageIndex = page.getIndex();
        }
        int[] indexes = new int[2];
        indexes[0] = chapterIndex;
        indexes[1] = pageIndex;
        return indexes;
    }

    // Implemented by the concrete modes; the base versions are never meant to run.
    public void nextPage() {
        // throw null raises a NullPointerException, so any of these called on a plain ReadMode
        // fails at runtime.
        throw null;
    }

    public void previousPage() {
        throw null;
    }

    public void notifyDataChanged() {
        throw null;
    }


    public void scrollToPage(int position) {
        throw null;
    }

    public void release() {
        throw null;
    }

    public void refreshChapterView(Chapter chapter) {
        throw null;
    }

    /**
     * Clamps the stored page to the current chapter's last page, then looks for that page in the
     * flat list and falls back to the chapter's own item. If neither is found, nothing scrolls.
     */
    public void scrollToCurrentPage() {
        Chapter curChapter = book.getCurrentChapter();
        int pageIndex = book.getCurrentPageIndex();
        // Example: stored page 12 in a chapter of 8 pages clamps to 7. An empty pages list gives
        // -1, so the lookup misses and the chapter item is used.
        int lastPageIndex = (curChapter != null && curChapter.getPages() != null) ? curChapter.getPages().size() - 1 : 0;
        pageIndex = Math.min(pageIndex, lastPageIndex);
        // The probe is a new object, so indexOf can find it only through ReaderPage.equals.
        ReaderPage currentPage = new ReaderPage(curChapter, pageIndex, null);
        List<Object> pages = book.getPages();
        int position = pages.indexOf(currentPage);
        if (position > -1 && position < pages.size()) {
            scrollToPage(position);
        } else {
            position = pages.indexOf(curChapter);
            if (position > -1 && position < pages.size()) {
                scrollToPage(position);
            }
        }
    }


    /**
     * Goes through setCurrentChapter, so onChapterSwitched fires before the caller's own selected
     * or changed notice.
     */
    public void setVisibleChapter(Chapter chapter) {
        visibleChapter = chapter;
        setCurrentChapter(chapter);
    }

    /**
     * Notifies even when the chapter is unchanged.
     */
    public void setCurrentChapter(Chapter chapter) {
        Chapter old = currentChapter;
        currentChapter = chapter;
        listener.onChapterSwitched(old, chapter);
    }

    @NonNull
    public Book getBook() {
        return book;
    }

    public void openChapter(int position) {
        // Out-of-range positions are ignored, including -1 from an indexOf miss in onRetry.
        if (position < 0 || position >= book.getChapters().size()) {
            return;
        }
        book.setCurrentChapterIndex(position);
        book.setCurrentPageIndex(0);
        scrollToCurrentPage();
    }

    /**
     * Every page change passes through here, so the Book's indexes follow the view.
     */
    public void setCurrentPage(Object pageObj) {
        currentPage = pageObj;
        syncBookIndex();
    }

    public interface ModeListener {
        void onChapterSwitched(Chapter oldChapter, Chapter newChapter);

        void onChapterSelected(Chapter chapter);

        void onChapterChanged(Chapter chapter);

        void onReachEnd();
    }

    /**
     * Reopens the failed chapter at its first page, then reports it as changed.
     */
    @Override
    public void onRetry(Chapter chapter) {
        int position = book.getChapters().indexOf(chapter);
        openChapter(position);
        listener.onChapterChanged(chapter);
    }

    /**
     * Pager positions are indexes into book.getPages().
     */
    public static class PageMode extends ReadMode implements ViewPager.OnPageChangeListener {

        private BookViewPager viewPager;
        private PageAdapter adapter;

        public PageMode(ReaderConfig config, @NonNull Book book, BookViewPager viewPager, ModeListener listener) {
            super(config, book, listener);
            this.viewPager = viewPager;
            adapter = new PageAdapter(config, this);
            adapter.setBook(book);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
        }

        @Override
        public void nextPage() {
            if (viewPager == null) return;
            // Checks the end before moving. Example: 10 items with item 9 showing gives position
            // 10, which is at or past the size, so onReachEnd fires if item 9 is a ReaderPage.
            int position = viewPager.getCurrentItem() + 1;
            checkLastPageReached(position);
            // A book view is attached only by the READ_MODE_REAL branch of createMode.
            if (viewPager.getBookView() != null) {
                viewPager.setCurrentPage(position);
            } else {
                viewPager.setCurrentItem(position);
            }
        }

        @Override
        public void previousPage() {
            if (viewPager == null) return;
            int position = viewPager.getCurrentItem() - 1;
            if (viewPager.getBookView() != null) {
                viewPager.setCurrentPage(position);
            } else {
                viewPager.setCurrentItem(position);
            }
        }

        @Override
        public void notifyDataChanged() {
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void scrollToPage(int position) {
            if (viewPager == null) return;
            viewPager.setCurrentPage(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only ReaderPage and Chapter items update state. A page inside a new chapter fires
            // onChapterSelected, while landing on a chapter item fires onChapterChanged.
            Object pageObj = book.getPage(position);
            if (pageObj == currentPage) return;
            if (pageObj instanceof ReaderPage) {
                setCurrentPage(pageObj);
                Chapter chapter = ((ReaderPage) pageObj).getChapter();
                if (chapter != null && chapter != visibleChapter) {
                    setVisibleChapter(chapter);
                    listener.onChapterSelected(chapter);
                }
            } else if (pageObj instanceof Chapter) {
                setCurrentPage(pageObj);
                Chapter chapter = (Chapter) pageObj;
                if (chapter != visibleChapter) {
                    setVisibleChapter(chapter);
                    listener.onChapterChanged(chapter);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Fires only when the target lies past the last index and the last item is a ReaderPage,
         * not a chapter item.
         */
        public void checkLastPageReached(int position) {
            if (position >= book.getPages().size()) {
                if (book.getPage(book.getPages().size() - 1) instanceof ReaderPage) {
                    listener.onReachEnd();
                }
            }
        }

        @Override
        public void release() {
            // Drops the page listener, the adapter and its book, then nulls both fields so
            // nextPage, previousPage and scrollToPage return early.
            viewPager.removeOnPageChangeListener(this);
            viewPager.setAdapter(null);
            adapter.setBook(null);
            viewPager = null;
            adapter = null;
        }

        @Override
        public void refreshChapterView(Chapter chapter) {
            // Finds the pager child tagged with the chapter; children not currently created are
            // skipped.
            View view = viewPager.findViewWithTag(chapter);
            if (view != null) PageAdapter.bindStatusViews(view, book, chapter, this, false);
        }

    }

    /**
     * Adapter positions are indexes into book.getPages(), and pageLayout shows title and position
     * info for the current item.
     */
    public static class ScrollMode extends ReadMode {

        private CustomRecyclerView recyclerView;
        private ScrollAdapter adapter;
        private LinearLayoutManager layoutManager;
        private ScrollListener scrollListener;
        private PageLayout pageLayout;

        public ScrollMode(ReaderConfig config, @NonNull Book book, PageLayout pageLayout, CustomRecyclerView recyclerView, ModeListener listener) {
            super(config, book, listener);
            this.pageLayout = pageLayout;
            this.recyclerView = recyclerView;
            adapter = new ScrollAdapter(config, this);
            adapter.setBook(book);
            recyclerView.setAdapter(adapter);
            // The RecyclerView must already carry a LinearLayoutManager; any other manager type
            // makes this cast throw.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            scrollListener = new ScrollListener();
            recyclerView.addOnScrollListener(scrollListener);
        }

        @Override
        public void nextPage() {
            if (layoutManager == null) return;
            // Steps from the first visible item, not from currentPage. Example: first visible 4
            // scrolls item 5 to the top.
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int position = firstVisibleItem + 1;
            checkLastPageVisible(position);
            scrollToPage(position);
        }

        @Override
        public void previousPage() {
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int position = firstVisibleItem - 1;
            scrollToPage(position);
        }

        @Override
        public void notifyDataChanged() {
            if (adapter != null) adapter.propagateDataSetChanged();
        }

        @Override
        public void scrollToPage(int position) {
            // Jumps with the item's top at offset 0, then records the page here because onScrolled
            // updates currentPage only while dragging.
            layoutManager.scrollToPositionWithOffset(position, 0);
            Object pageObj = book.getPage(position);
            if (pageObj instanceof ReaderPage) {
                setCurrentPage(pageObj);
                Chapter chapter = ((ReaderPage) pageObj).getChapter();
                if (chapter != null && chapter != visibleChapter) {
                    setVisibleChapter(chapter);
                    listener.onChapterSelected(chapter);
                }
            } else if (pageObj instanceof Chapter) {
                setCurrentPage(pageObj);
                Chapter chapter = (Chapter) pageObj;
                if (chapter != visibleChapter) {
                    setVisibleChapter(chapter);
                    listener.onChapterChanged(chapter);
                }
            }
        }

        /**
         * Ignores its argument. Fires when the book's last item is the last one visible, is a
         * ReaderPage, and its bottom plus dp2px(90) fits in the view. Example: with dp2px(90) =
         * 270 and a height of 2000, a bottom of 1700 gives 1970 and fires, while 1800 gives 2070
         * and does not.
         */
        public void checkLastPageVisible(int position) {
            int last = layoutManager.findLastVisibleItemPosition();
            if (last == book.getPages().size() - 1) {
                if (book.getPage(book.getPages().size() - 1) instanceof ReaderPage) {
                    View lastView = layoutManager.findViewByPosition(last);
                    if (lastView != null && lastView.getBottom() + DensityUtil.dp2px(90) <= recyclerView.getHeight()) {
                        listener.onReachEnd();
                    }
                }
            }
        }

        @Override
        public void release() {
            // Removes the scroll listener and adapter, then nulls the view fields; nextPage
            // returns early once layoutManager is null.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.setAdapter(null);
            pageLayout = null;
            recyclerView = null;
            adapter = null;
            layoutManager = null;
            scrollListener = null;
        }

        @Override
        public void refreshChapterView(Chapter chapter) {
            // Only a chapter item currently laid out is rebound; off-screen chapters are skipped.
            int position = book.getPages().indexOf(chapter);
            if (position > -1) {
                View view = layoutManager.findViewByPosition(position);
                if (view != null) {
                    PageAdapter.bindStatusViews(view, book, chapter, this, true);
                }
            }
        }

        @Override
        public void openChapter(int position) {
            // Adds an onChapterChanged notice on top of the base jump, so onRetry in this mode
            // reports the chapter twice.
            super.openChapter(position);
            listener.onChapterChanged(book.getChapter(position));
        }

        @Override
        public void setCurrentPage(Object pageObj) {
            // Also refreshes the page header, so every page change in scroll mode updates it.
            super.setCurrentPage(pageObj);
            updatePageLayout(pageObj);
        }

        // Shows title, chapter position and page position of the given page in the page layout.
        private void updatePageLayout(Object pageObj) {
            int chapterIndex;
            String title;
            int pageIndex;
            int pageCount;
            // A chapter item shows the book title as page 1 of 1. A ReaderPage shows the book
            // title on its first page and the chapter title otherwise, and any other item shows an
            // empty title at position 0. Both known forms call setCurrentChapter, which fires
            // onChapterSwitched again.
            if (pageObj instanceof Chapter) {
                Chapter chapter = (Chapter) pageObj;
                chapterIndex = book.getChapters().indexOf(pageObj);
                title = book.getTitle();
                setCurrentChapter(chapter);
                pageIndex = 0;
                pageCount = 1;
            } else if (pageObj instanceof ReaderPage) {
                ReaderPage page = (ReaderPage) pageObj;
                Chapter chapter = page.getChapter();
                chapterIndex = book.getChapters().indexOf(page.getChapter());
                pageIndex = page.getIndex();
                title = pageIndex == 0 ? book.getTitle() : chapter.getChapterTitle();
                pageCount = chapter.getPages().size();
                setCurrentChapter(chapter);
            } else {
                title = "";
                chapterIndex = 0;
                pageIndex = 0;
                pageCount = 1;
            }
            pageLayout.setPageInfo(title, chapterIndex, book.getChapters().size(), pageIndex, pageCount);
        }

        /**
         * dragging stays true from DRAGGING through SETTLING until IDLE, so a fling after a drag
         * still counts as user movement.
         */
        private class ScrollListener extends RecyclerView.OnScrollListener {

            private boolean dragging = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        dragging = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        dragging = false;
                        // Settles the state from the first visible item once motion stops, using
                        // the same rules as scrollToPage; chapter notices are sent only here and
                        // not during the drag.
                        checkLastPageVisible(0);
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        Object pageObj = book.getPage(firstVisibleItem);
                        if (pageObj instanceof ReaderPage) {
                            setCurrentPage(pageObj);
                            Chapter chapter = ((ReaderPage) pageObj).getChapter();
                            if (chapter != null && chapter != visibleChapter) {
                                setVisibleChapter(chapter);
                                listener.onChapterSelected(chapter);
                            }
                        } else if (pageObj instanceof Chapter) {
                            setCurrentPage(pageObj);
                            Chapter chapter = (Chapter) pageObj;
                            if (chapter != visibleChapter) {
                                setVisibleChapter(chapter);
                                listener.onChapterChanged(chapter);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While dragging, the current page, Book indexes and header follow the first
                // visible item live; programmatic scrolls are left to scrollToPage.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                Object pageObj = book.getPage(firstVisibleItem);
                if (pageObj != currentPage && dragging) {
                    setCurrentPage(pageObj);
                }
            }
        }

    }

}
