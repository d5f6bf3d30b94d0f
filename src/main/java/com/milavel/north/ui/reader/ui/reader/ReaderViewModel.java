/*
 * Drives the reader screen of a novel app: it opens a book, builds its chapter catalog, loads and
 * paginates chapter text, unlocks chapters and saves reading state, publishing every outcome
 * through LiveData for the screen to observe. Opening tries the disk cache first (openBook), falls
 * back to the network catalog (loadCatalog, applyCatalog), then marks subscribed chapters
 * (fetchChapterList, mergeChapters) before the book reaches bookLiveData and currentBook. Chapter
 * text flows from prefetchChapter or preloadChapter into loadContent, then into loadPages for
 * pagination and prefillNeighbors for neighbor links. loadPages and prefillNeighbors read
 * currentBook, so they expect a book to have been published first.
 */
package com.milavel.north.ui.reader.ui.reader;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.north.xstt.R;
import com.milavel.north.search.ChapterNavigator;
import com.milavel.north.ui.reader.entity.Book;
import com.milavel.north.ui.reader.entity.Chapter;
import com.milavel.north.ui.reader.entity.ChapterPaginator;
import com.milavel.north.ui.reader.entity.ReaderConfig;
import com.milavel.north.ui.reader.entity.ReaderPage;
import com.blankj.utilcode.util.NetworkUtils;
import com.velvera.base.core.BridgeResult;
import com.velvera.base.core.FlutterBridge;
import com.velvera.base.model.DefaultModel;
import com.velvera.base.net.ResponseObserver;
import com.velvera.base.util.CommonExtKt;
import com.velvera.base.util.Global;
import com.velvera.base.vm.BaseViewModel;
import com.velvera.reader.core.NovelModel;
import com.velvera.reader.core.PayMode;
import com.velvera.reader.core.SubManager;
import com.velvera.reader.core.User;
import com.velvera.reader.entity.BaseBook;
import com.velvera.reader.entity.ChapterInfo;
import com.velvera.reader.entity.ChapterContent;
import com.velvera.reader.entity.ChapterSubscriptionHelper;
import com.velvera.reader.entity.CollectManager;
import com.velvera.reader.entity.HistoryManager;
import com.velvera.reader.entity.ChapterRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the reader's state for one screen; most work runs through async helpers or network
 * observers whose callbacks update the LiveData fields below.
 */
public class ReaderViewModel extends BaseViewModel<DefaultModel> {
    public MutableLiveData<Book> bookLiveData = new MutableLiveData<>();
    public MutableLiveData<Chapter> contentLiveData = new MutableLiveData<>();
    public MutableLiveData<Chapter> loadingChapterLiveData = new MutableLiveData<>();
    public MutableLiveData<Chapter> selectedChapterLiveData = new MutableLiveData<>();
    public MutableLiveData<Chapter> unlockedChapterLiveData = new MutableLiveData<>();
    public MutableLiveData<String> loadingMessageLiveData = new MutableLiveData<>();
    /**
     * 0 means no error, 1 means the catalog failed and a ping found no network, 2 means the
     * catalog failed although the network answered.
     */
    public MutableLiveData<Integer> errorStateLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> libraryStateLiveData = new MutableLiveData<>();
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Stays null until a book is published by mergeChapters or by the failure branch of
     * fetchChapterList; saveHistory passes it on as is, and loadPages and prefillNeighbors read
     * its chapter list.
     */
    private Book currentBook;
    public MutableLiveData<Boolean> collectedLiveData = new MutableLiveData<>();

    /**
     * Drops pending subscriptions, returns the error state to 0 and clears the loading message,
     * which hides any progress indicator bound to it.
     */
    private void resetState() {
        subscriptions.clear();
        errorStateLiveData.setValue(0);
        loadingMessageLiveData.setValue(null);
    }

    public void clearState() {
        resetState();
    }

    public Book getBook() {
        return currentBook;
    }

    /**
     * Stores the requested book under the "readingBook" disk-cache key, then tries to rebuild it
     * from cache in the background. A thrown exception or a cached book with no chapters both fall
     * back to a network catalog load with hasCache false, so a failure there shows an error state
     * instead of a toast.
     */
    public void openBook(BaseBook book) {

        String loadingMessage = StringUtils.getString(R.string.loading_catalog);
        loadingMessageLiveData.setValue(loadingMessage);
        // The empty string is only the input the async helper needs; the function ignores it.
        CommonExtKt.subscribeAsync("", new Function1<String, Book>() {
            @Override
            public Book invoke(String s) {
                CacheDiskUtils.getInstance()
                        .put("readingBook", book);
                return Book.loadCache(book);
            }
        }, new Observer<Book>() {
            @Override
            public void onError(Throwable e) {
                loadCatalog(book, false, loadingMessage, false);
            }

            @Override
            public void onNext(Book result) {
                if (isBookEmpty(result)) {
                    // Routes an empty cached book into the same fallback as a failed cache read.
                    onError(null);
                } else {
                    fetchChapterList(result);
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Marks which chapters the user already owns before the book is shown. Only when pay mode is
     * off and a user is logged in is the server asked for subscribed chapter references; otherwise
     * merging runs with null. If that request fails, the book is still published unmarked, so the
     * reader opens either way.
     */
    private void fetchChapterList(@NonNull Book book) {
        if (!PayMode.isPayMode() && Global.isLoggedIn()) {
            NovelModel.INSTANCE.loadSubscribedChapters(book.getId(),
                    new ResponseObserver<List<ChapterRef>>(this) {
                        @Override
                        public void showData(List<ChapterRef> result) {
                            mergeChapters(book, result);
                        }

                        @Override
                        public void showError(Throwable e) {
                            loadingMessageLiveData.setValue(null);
                            currentBook = book;
                            bookLiveData.setValue(book);
                            // Records the opened book in history without forcing, like each other
                            // branch that publishes a book.
                            saveHistory(false);
                        }
                    });
        } else {
            mergeChapters(book, null);
        }
    }

    /**
     * Runs the subscription marking off the main thread; both the success and the error branch set
     * currentBook, publish the book and save history, so a marking failure never blocks opening.
     */
    private void mergeChapters(@NonNull Book book,
                               @Nullable List<ChapterRef> result) {
        CommonExtKt.subscribeAsync("", new Function1<String, Book>() {
            @Override
            public Book invoke(String s) {
                ChapterSubscriptionHelper.markSubscribed(book, result);
                return book;
            }
        }, new Observer<Book>() {
            @Override
            public void onError(Throwable e) {
                loadingMessageLiveData.setValue(null);
                currentBook = book;
                bookLiveData.setValue(book);
                saveHistory(false);
            }

            @Override
            public void onNext(Book result) {
                loadingMessageLiveData.setValue(null);
                currentBook = result;
                bookLiveData.setValue(result);
                saveHistory(false);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Unlocks one chapter. The subscribing flag, set before the request, stops a second tap from
     * sending a duplicate while one is in flight, and an already subscribed chapter is skipped.
     */
    public void subscribeChapter(@NonNull final Chapter chapter) {
        if (chapter.isSubscribing() || chapter.isSubscribed()) return;
        chapter.setSubscribing(true);
        loadingMessageLiveData.setValue(StringUtils.getString(R.string.please_wait));
        NovelModel.INSTANCE.subscribeChapter(chapter.getBid(), chapter.getCid(),
                new ResponseObserver<Object>(this) {
                    @Override
                    public void showData(Object result) {
                        chapter.setSubscribing(false);
                        chapter.setSubscribed(true);
                        User.setAutoFlag();
                        loadingMessageLiveData.setValue(null);
                        // Emits the chapter so the screen can react to the unlock.
                        unlockedChapterLiveData.setValue(chapter);
                    }

                    @Override
                    public void showError(Throwable e) {
                        // Clearing the flag on failure lets the user retry the unlock.
                        chapter.setSubscribing(false);
                        loadingMessageLiveData.setValue(null);
                        ToastUtils.showShort(R.string.unlock_failed);
                    }
                });
    }


    /**
     * Moves a chapter one stage forward: with no text it fetches text and paginates afterwards;
     * with text but no pages it paginates only. The loading flags stop a second request for the
     * same stage.
     */
    public void prefetchChapter(@Nullable Chapter chapter) {
        if (chapter == null) return;
        if (TextUtils.isEmpty(chapter.getContent())) {
            if (chapter.isLoadingContent()) return;
            loadContent(chapter, true);
        } else if (chapter.getPages() == null) {
            if (chapter.isLoadingPage()) return;
            loadPages(chapter);
        }
    }

    /**
     * Fetches text only, without paginating, for chapters that may be read later.
     */
    public void preloadChapter(@Nullable Chapter chapter) {
        if (chapter == null) return;
        if (TextUtils.isEmpty(chapter.getContent())) {
            if (chapter.isLoadingContent()) return;
            loadContent(chapter, false);
        }
    }

    /**
     * hasCache tells whether a book is already on screen. With a cache, a failure only shows an
     * optional toast and keeps the current book; without one, it sets errorStateLiveData to 1 or 2
     * depending on a ping.
     */
    public void loadCatalog(final BaseBook book, final boolean hasCache, final String loadingMessage,
                            final boolean showToast) {
        loadingMessageLiveData.setValue(loadingMessage);
        NovelModel.INSTANCE.loadChapters(book.getId(),
                new ResponseObserver<List<ChapterInfo>>() {
                    @Override
                    public void showError(Throwable e) {
                        loadingMessageLiveData.setValue(null);
                        if (hasCache) {
                            if (showToast) {
                                ToastUtils.showShort(R.string.get_latest_catalog_failed);
                            }
                        } else {
                            if (NetworkUtils.isAvailableByPing()) {
                                errorStateLiveData.setValue(2);
                            } else {
                                errorStateLiveData.setValue(1);
                            }
                        }
                    }

                    @Override
                    public void showData(final List<ChapterInfo> result) {
                        if (result != null && !result.isEmpty()) {
                            applyCatalog(book, result, hasCache, loadingMessage, showToast);
                        } else {
                            // A null or empty chapter list is treated as a failure so the screen
                            // never receives a book without chapters.
                            showError(null);
                        }
                    }

                });
    }


    /**
     * Converts each catalog entry into a Chapter and wraps them in a new Book. When refreshing
     * over a book already in bookLiveData, each new chapter found in the old list through indexOf
     * keeps its loaded text, and the chapter and page position carry over. For example, old [A
     * with text, B] and new [A, B, C]: A keeps its text, C is not found and stays empty.
     */
    private void applyCatalog(final BaseBook book, @NonNull final List<ChapterInfo> result,
                              final boolean hasCache, String loadingMessage, final boolean showToast) {
        CommonExtKt.subscribeAsync("", new Function1<String, Book>() {
            @Override
            public Book invoke(String msg) {
                ArrayList<Chapter> chapters = new ArrayList<>();
                for (ChapterInfo info : result) {
                    chapters.add(Chapter.parseApiChapter(book.getId(), info));
                }
                Book b = new Book(book, chapters);
                Book cache = bookLiveData.getValue();
                if (hasCache && cache != null) {
                    // Keep already loaded content and the reading position
                    List<Chapter> oldChapters = cache.getChapters();
                    List<Chapter> newChapters = b.getChapters();
                    if (oldChapters != null && newChapters != null) {
                        for (Chapter c : newChapters) {
                            int i = oldChapters.indexOf(c);
                            if (i > -1 && i < oldChapters.size()) {
                                c.setContent(oldChapters.get(i).getContent());
                            }
                        }
                    }
                    // Restores the reading position so a catalog refresh does not jump the reader
                    // back to the start.
                    b.setCurrentChapterIndex(cache.getCurrentChapterIndex());
                    b.setCurrentPageIndex(cache.getCurrentPageIndex());
                }
                return b;
            }
        }, new Observer<Book>() {
            @Override
            public void onError(Throwable e) {
                loadingMessageLiveData.setValue(null);
                if (hasCache) {
                    if (showToast) {
                        ToastUtils.showShort(R.string.get_latest_catalog_failed);
                    }
                } else {
                    if (NetworkUtils.isAvailableByPing()) {
                        errorStateLiveData.setValue(2);
                    } else {
                        errorStateLiveData.setValue(1);
                    }
                }
            }

            @Override
            public void onNext(Book result) {
                if (isBookEmpty(result)) {
                    onError(null);
                } else {
                    // The success toast appears only on a user-visible refresh over an existing
                    // book, never on a first load.
                    if (hasCache && showToast) {
                        ToastUtils.showShort(R.string.get_latest_catalog_success);
                    }
                    // The new book still goes through subscription marking before it is published.
                    fetchChapterList(result);
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * A book counts as empty when it is null, has no chapter list or has a list with no entries.
     */
    public boolean isBookEmpty(Book book) {
        return book == null || book.getChapters() == null || book.getChapters().isEmpty();
    }

    /**
     * The paginate value is also written as the loading flag, so a preload (paginate false) leaves
     * isLoadingContent false and does not block a later prefetch of the same chapter.
     * loadingChapterLiveData is emitted at the start, on failure and on success, so observers can
     * track each state change.
     */
    public void loadContent(final Chapter chapter, final boolean paginate) {
        chapter.setLoadingContent(paginate);
        loadingChapterLiveData.setValue(chapter);
        NovelModel.INSTANCE.loadChapterAccess(chapter.getBid(), chapter.getCid(),
                new ResponseObserver<ChapterContent>() {
                    @Override
                    public void showError(Throwable e) {
                        chapter.setLoadingContent(false);
                        // The error flag is what prefillNeighbors checks later to retry this
                        // chapter once a neighbor supplies its URL.
                        chapter.setLoadingContentError(true);
                        loadingChapterLiveData.setValue(chapter);
                    }

                    @Override
                    public void showData(ChapterContent response) {
                        if (response != null) {
                            // A null response leaves any earlier text untouched, and the emptiness
                            // check below then decides success.
                            chapter.setContent(response.toPlainText(chapter.getBid()));
                        }
                        if (TextUtils.isEmpty(chapter.getContent())) {
                            // Empty converted text is handled as a failure.
                            showError(new Exception());
                        } else {
                            chapter.setLoadingContent(false);
                            chapter.setLoadingContentError(false);
                            loadingChapterLiveData.setValue(chapter);
                            contentLiveData.setValue(chapter);
                            if (paginate) loadPages(chapter);
                            // Runs after the text is published so neighbor links from this chapter
                            // can repair chapters that failed to load.
                            prefillNeighbors(chapter, paginate);
                        }
                    }
                });
    }

    /**
     * Asks the Flutter bridge for a subscription flag and a chapter id threshold, then paginates
     * off the main thread. The limit applies when the bridge reports no subscription and the
     * chapter's position in currentBook is at or past chapterId. For example, chapterId 10 and a
     * chapter at index 12 give needLimit true; a chapter missing from the list has index -1 and is
     * never limited when chapterId is 0 or more.
     */
    public void loadPages(final Chapter chapter) {
        chapter.setLoadingPage(true);
        FlutterBridge.fetchData(new BridgeResult() {
            @Override
            public void onResultCode(boolean subscribed, int chapterId) {
                final boolean needLimit = !subscribed &&
                        currentBook.getChapters().indexOf(chapter) >= chapterId;
                CommonExtKt.subscribeAsync(chapter, new Function1<Chapter, Chapter>() {
                    @Override
                    public Chapter invoke(Chapter c) {
                        List<ReaderPage> pages = new ChapterPaginator(c).paginate();
                        // This local check is separate from the bridge's subscribed argument; the
                        // page limit applies only when both are false. In pay mode it depends on
                        // whether an order id exists, otherwise on the chapter's own flag.
                        boolean subscribed;
                        if (PayMode.isPayMode()) {
                            subscribed = SubManager.hasOrderId();
                        } else {
                            subscribed = c.isSubscribed();
                        }
                        if (pages.size() > 0 && needLimit && !subscribed) {
                            // Locked chapter: only the first page is readable
                            ReaderPage lastPage = pages.get(0);
                            // The single page kept for a locked chapter is marked visited before
                            // the list is replaced.
                            lastPage.setVisited(true);
                            pages = Collections.singletonList(lastPage);
                        }
                        c.setPages(pages);
                        c.setLoadingPage(false);
                        return c;
                    }
                }, new Subscriber<Chapter>() {
                    @Override
                    public void onCompleted() {
                        // The flag is cleared on completion and on error as well, so a failed
                        // pagination does not leave the chapter stuck in loading.
                        chapter.setLoadingPage(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        chapter.setLoadingPage(false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Chapter result) {
                        // Publishes the paginated chapter to the screen.
                        selectedChapterLiveData.setValue(result);
                    }
                });
            }
        });

    }

    /**
     * Sends the current book to both the history and the collect managers, passing force through
     * unchanged.
     */
    public void saveHistory(boolean force) {
        HistoryManager.INSTANCE.updateReading(currentBook, force);
        CollectManager.INSTANCE.updateReading(currentBook, force);
    }

    /**
     * Forces a history save first, then saves the config and the current book on an io thread. The
     * cached book is posted with postValue because this code runs off the main thread. The
     * subscriber ignores both the result and any error.
     */
    public void saveConfig(final ReaderConfig entity) {
        saveHistory(true);
        Observable.just(entity)
                .map(new Func1<ReaderConfig, Boolean>() {
                    @Override
                    public Boolean call(ReaderConfig config) {
                        config.save();
                        if (currentBook != null) {
                            currentBook.save();
                            User.INSTANCE.getBookCached().postValue(currentBook);
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

    }

    /**
     * Adds one book to the server bookshelf as a single map with id, title, author and cover keys.
     * resetState runs first so a stale error or pending request does not linger. The same list
     * goes to the local collect manager only after the server accepts it, and libraryStateLiveData
     * reports true or false.
     */
    public void addToLibrary(@NonNull final BaseBook book) {
        resetState();
        loadingMessageLiveData.setValue(StringUtils.getString(R.string.please_wait));
        final List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> item = new HashMap<>();
        item.put("id", book.getId());
        item.put("title", book.getTitle());
        item.put("author", book.getAuthor());
        item.put("cover", book.getCover());
        list.add(item);
        NovelModel.INSTANCE.updateBookshelf(list, new ResponseObserver<Object>(this) {
            @Override
            public void showError(Throwable e) {
                loadingMessageLiveData.setValue(null);
                libraryStateLiveData.setValue(false);
                ToastUtils.showShort(R.string.add_to_library_fail);
            }

            @Override
            public void showData(Object o) {
                loadingMessageLiveData.setValue(null);
                libraryStateLiveData.setValue(true);
                ToastUtils.showShort(R.string.add_to_library_success);
                CollectManager.INSTANCE.addCollect(list);
            }
        });
    }

    /**
     * Sends the given reason to the server; both callbacks are empty, so neither success nor
     * failure reaches the screen.
     */
    public void sendReport(@Nullable String reason) {
        NovelModel.INSTANCE.addBookToShelf(reason, new ResponseObserver<Object>() {
            @Override
            public void showData(Object o) {
            }

            @Override
            public void showError(Throwable e) {
            }
        });
    }


    /**
     * Looks up, in the background, whether a book with the same title and author is already
     * collected and publishes the result; a lookup error publishes false.
     */
    public void toggleCollect(@NonNull BaseBook book) {
        CommonExtKt.subscribeAsync(book,
                it -> CollectManager.INSTANCE.findBook(it.getTitle(), it.getAuthor()) != null,
                new Observer<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        collectedLiveData.setValue(false);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        collectedLiveData.setValue(result);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Uses the neighbor URLs in a freshly loaded chapter to fill the previous and next chapters.
     * It stops early when the chapter has neither URL. A neighbor only gets a URL it lacks,
     * written into both the PC and the WAP field, and if that neighbor failed to load before, its
     * content is fetched again with the same pagination choice.
     */
    private void prefillNeighbors(Chapter chapter, boolean fetchPages) {
        if (TextUtils.isEmpty(chapter.getLastChapterUrl())
                && TextUtils.isEmpty(chapter.getNextChapterUrl())) {
            return;
        }
        // The position in currentBook decides which neighbors are fetched, at index - 1 and index
        // + 1. For example, a chapter at index 5 with a previous-chapter URL can repair chapter 4
        // if chapter 4 has no PC URL.
        int index = currentBook.getChapters().indexOf(chapter);
        Chapter prev = ChapterNavigator.INSTANCE.attachNeighborUrls(currentBook, index - 1);
        if (prev != null && TextUtils.isEmpty(prev.getChapterUrlPc())
                && !TextUtils.isEmpty(chapter.getLastChapterUrl())) {
            prev.setChapterUrlPc(chapter.getLastChapterUrl());
            prev.setChapterUrlWap(chapter.getLastChapterUrl());
            if (prev.isLoadingContentError()) {
                loadContent(prev, fetchPages);
            }
        }
        Chapter next = ChapterNavigator.INSTANCE.attachNeighborUrls(currentBook, index + 1);
        if (next != null && TextUtils.isEmpty(next.getChapterUrlPc())
                && !TextUtils.isEmpty(chapter.getNextChapterUrl())) {
            next.setChapterUrlPc(chapter.getNextChapterUrl());
            next.setChapterUrlWap(chapter.getNextChapterUrl());
            if (next.isLoadingContentError()) {
                loadContent(next, fetchPages);
            }
        }
    }
}
