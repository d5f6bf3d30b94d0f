/*
 * Feeds a book detail screen through four LiveData streams: detail, recommendations, the cached
 * chapter Book and collected state. Each load first uses the value already stored on the BaseBook
 * and otherwise asks NovelModel, then writes the fetched result back onto the BaseBook so later
 * calls reuse it. The chapter Book path runs loadCacheBook, then loadCatalog when no cached
 * chapters exist, then applyCatalog, which builds a Book inside subscribeAsync and publishes it.
 * Shelf add and remove send one-entry lists to the model and update CollectManager only on
 * success.
 */
package com.milavel.north.ui;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.north.xstt.R;
import com.milavel.north.ui.reader.entity.Book;
import com.milavel.north.ui.reader.entity.Chapter;
import com.velvera.base.net.ResponseObserver;
import com.velvera.base.util.CommonExtKt;
import com.velvera.base.vm.BaseViewModel;
import com.velvera.reader.core.NovelModel;
import com.velvera.reader.entity.ChapterInfo;
import com.velvera.reader.entity.BaseBook;
import com.velvera.reader.entity.BookDetail;
import com.velvera.reader.entity.CollectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import rx.Observer;

public class BookDetailViewModel extends BaseViewModel<NovelModel> {
    public MutableLiveData<BookDetail> detailLiveData = new MutableLiveData<>(); // 书籍详情LiveData
    public MutableLiveData<List<BaseBook>> recommendLiveData = new MutableLiveData<>(); // 您可能喜欢的书籍LiveData
    public MutableLiveData<Book> cacheBookLiveData = new MutableLiveData<>(); // 缓存的书籍LiveData
    public MutableLiveData<Boolean> collectedLiveData = new MutableLiveData<>(); // 收藏状态LiveData

    /**
     * Looks the book up in CollectManager by title and author inside subscribeAsync, where any
     * non-null match yields true; a failed lookup publishes false instead of leaving the previous
     * state.
     */
    public void checkInCollection(@NonNull BaseBook book) {
        CommonExtKt.subscribeAsync(book, target -> CollectManager.INSTANCE.findBook(target.getTitle(), target.getAuthor()) != null, new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                collectedLiveData.setValue(false);
            }

            @Override
            public void onNext(Boolean obj) {
                collectedLiveData.setValue(obj);
            }
        });
    }

    /**
     * Serves the recommendation list stored on the book when it is non-empty; a missing or empty
     * list triggers a similar-books request keyed by the book id.
     */
    public void loadRecommend(@NonNull BaseBook book) {
        List<BaseBook> list = book.getRecommend();// 获取推荐列表
        if (list != null && !list.isEmpty()) { // 判断推荐
            recommendLiveData.setValue(list);
        } else {
            // Clears any earlier list while the request runs, and a failed request leaves it null.
            recommendLiveData.setValue(null);
            model.loadSimilarBooks(book.getId(), new ResponseObserver<List<BaseBook>>() {
                @Override
                public void showData(List<BaseBook> data) {
                    // Stored on the book so the next call takes the first branch, unless the
                    // response itself was empty.
                    book.setRecommend(data); // 设置书籍推荐
                    recommendLiveData.setValue(data);
                }

                @Override
                public void showError(Throwable e) {
                    recommendLiveData.setValue(null);
                }
            });
        }
    }

    /**
     * Publishes the Book already attached to the BaseBook when it has chapters; otherwise tries
     * Book.loadCache, and if that throws or yields no chapters falls back to a network catalog
     * fetch without toasts.
     */
    public void loadCacheBook(@NonNull BaseBook book) {
        Book cache = book.getCacheBook();
        if (!isChaptersEmpty(cache)) {
            cacheBookLiveData.setValue(cache);
        } else {
            cacheBookLiveData.setValue(null);
            // The string argument is unused; the function works on the captured BaseBook.
            CommonExtKt.subscribeAsync("", new Function1<String, Book>() {
                @Override
                public Book invoke(String path) {
                    return Book.loadCache(book);
                }
            }, new Observer<Book>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Passing false keeps the fallback silent and also skips the merge of old
                    // chapter content in applyCatalog.
                    loadCatalog(book, false);
                }

                @Override
                public void onNext(Book cache) {
                    if (isChaptersEmpty(cache)) {
                        // A cache without chapters is treated as a failed load so both cases reach
                        // the same network fallback.
                        onError(null);
                    } else {
                        book.setCacheBook(cache);
                        cacheBookLiveData.setValue(cache);
                    }
                }
            });

        }
    }

    /**
     * 直接从书架删除
     */
    public void removeFromLibrary(@NonNull BaseBook book) {
        // Builds a one-element list holding a map of id, title, author and cover; the same list
        // object is later handed to CollectManager.delCollect.
        List paramsList = new ArrayList<>();
        Map map = new HashMap();
        map.put("id", book.getId());
        map.put("title", book.getTitle());
        map.put("author", book.getAuthor());
        map.put("cover", book.getCover());
        paramsList.add(map);

        model.saveBooksToShelf(paramsList, new ResponseObserver<Object>(this) {

            @Override
            public void showData(Object data) {
                ToastUtils.showShort(R.string.remove_from_library_success);
                // Local collection state changes only after the request succeeds; on failure only
                // a toast is shown.
                CollectManager.INSTANCE.delCollect(paramsList);
            }

            @Override
            public void showError(Throwable e) {
                ToastUtils.showShort(R.string.remove_from_library_failed);
            }
        });
    }

    /**
     * 直接加入书架
     */
    public void addToLibrary(@NonNull BaseBook book) {
        // Same one-entry list shape as in removeFromLibrary, reused for CollectManager.addCollect
        // on success.
        List paramsList = new ArrayList<>();
        Map params = new HashMap();
        params.put("id", book.getId());
        params.put("title", book.getTitle());
        params.put("author", book.getAuthor());
        params.put("cover", book.getCover());
        paramsList.add(params);

        model.updateBookshelf(paramsList, new ResponseObserver<Object>(this) {

            @Override
            public void showData(Object data) {
                ToastUtils.showShort(R.string.add_to_library_success);
                CollectManager.INSTANCE.addCollect(paramsList);
            }

            @Override
            public void showError(Throwable e) {
                ToastUtils.showShort(R.string.add_to_library_fail);
            }
        });
    }

    /**
     * 从网络获取目录
     */
    public void loadCatalog(@NonNull BaseBook book, boolean showHint) {
        // When showHint is true, both outcomes toast and the result is merged with the currently
        // published Book; loadCacheBook passes false for its silent fallback.
        model.loadChapters(book.getId(), new ResponseObserver<List<ChapterInfo>>() {

            @Override
            public void showData(List<ChapterInfo> data) {
                if (data == null || data.isEmpty()) {
                    // An empty catalog is routed to showError so it gets the same optional failure
                    // toast as a network error.
                    showError(null);
                } else {
                    applyCatalog(book, data, showHint);
                }
            }

            @Override
            public void showError(Throwable e) {
                if (showHint) {
                    ToastUtils.showShort(R.string.get_latest_catalog_failed);
                }
            }
        });
    }

    /**
     * 处理目录数据
     */
    private void applyCatalog(@NonNull BaseBook book, @NonNull List<ChapterInfo> chapters, boolean showHint) {
        // Converts the API chapters into a Book inside subscribeAsync; the string argument is
        // unused.
        CommonExtKt.subscribeAsync("", new Function1<String, Book>() {
            @Override
            public Book invoke(String s) {
                ArrayList<Chapter> list = new ArrayList<>();
                for (ChapterInfo item : chapters) {
                    list.add(Chapter.parseApiChapter(book.getId(), item)); // 转化章节数据
                }

                Book itemBook = new Book(book, list); /*转化书籍*/
                // The currently published Book is the copy whose downloaded content and reading
                // position the merge below keeps.
                Book cacheBook = cacheBookLiveData.getValue();

                //不是第一次获取目录
                if (showHint && cacheBook != null) {

                    List<Chapter> oldChapters = cacheBook.getChapters();
                    List<Chapter> newChapters = itemBook.getChapters();
                    if (oldChapters != null && newChapters != null) {

                        for (Chapter newChapter : newChapters) {
                            // Matching relies on Chapter.equals through indexOf. For example, with
                            // old chapters [A, B] and new [A, B, C], A and B take the old content
                            // and C keeps whatever parseApiChapter set.
                            int indexOf = oldChapters.indexOf(newChapter);
                            if (indexOf > -1 && indexOf < oldChapters.size()) {
                                newChapter.setContent(oldChapters.get(indexOf).getContent()); //匹配内容
                            }
                        }

                    }

                    // Position is copied as raw chapter and page indexes, so it refers to the same
                    // slots in the new list.
                    itemBook.setCurrentChapterIndex(cacheBook.getCurrentChapterIndex());
                    itemBook.setCurrentPageIndex(cacheBook.getCurrentPageIndex());
                }
                return itemBook;
            }
        }, new Observer<Book>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (showHint) {
                    ToastUtils.showShort(R.string.get_latest_catalog_failed);
                }
            }

            @Override
            public void onNext(Book itemBook) {
                // A Book with no chapters is reported through onError and gets the same optional
                // toast as a failed conversion.
                if (isChaptersEmpty(itemBook)) {
                    onError(null);
                } else {
                    if (showHint) { // 提示
                        ToastUtils.showShort(R.string.get_latest_catalog_success);
                    }
                    // Attached to the BaseBook so a later loadCacheBook call publishes it directly
                    // without reloading.
                    book.setCacheBook(itemBook);
                    cacheBookLiveData.setValue(itemBook);
                }
            }
        });
    }

    /**
     * 加载书籍详情
     */
    public void loadDetail(@NonNull BaseBook book) {
        // Detail is fetched once per BaseBook; later calls reuse the stored object.
        BookDetail detail = book.getDetail(); // 获取详情对象
        if (detail != null) {
            detailLiveData.setValue(detail); // 设置详情对象
        } else {
            // Clears the previous detail before the request; if the request fails it stays null.
            detailLiveData.setValue(null);
            model.loadBookInfo(book.getId(), new ResponseObserver<BookDetail>() {
                @Override
                public void showData(BookDetail data) {
                    book.setDetail(data);
                    detailLiveData.setValue(data);
                }

                @Override
                public void showError(Throwable e) {
                    detailLiveData.setValue(null);
                }
            });
        }
    }

    /**
     * A null book, a null chapter list and an empty list all count as empty; loadCacheBook and
     * applyCatalog use this as their success test.
     */
    public boolean isChaptersEmpty(Book book) {
        return book == null || book.getChapters() == null || book.getChapters().isEmpty();
    }

    @Override
    protected NovelModel createModel() {
        // Every instance of this view model uses the shared NovelModel.INSTANCE.
        return NovelModel.INSTANCE;
    }
}
