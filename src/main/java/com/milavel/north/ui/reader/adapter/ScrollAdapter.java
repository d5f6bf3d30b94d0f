/*
 * Feeds a RecyclerView that shows a book as one continuous scroll, using the book's flattened
 * pages list, where each entry is either a Chapter placeholder or a ReaderPage. getItemViewType
 * picks a layout resource id for each entry, onCreateViewHolder inflates that id directly, and
 * onBindViewHolder switches on the same id to fill the views. setBook swaps the whole data set.
 * Chapter placeholders show a title and loading or error state, with retries sent to the
 * RetryListener given to the constructor.
 */
package com.milavel.north.ui.reader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.north.xstt.R;
import com.milavel.north.ui.reader.entity.Book;
import com.milavel.north.ui.reader.entity.Chapter;
import com.milavel.north.ui.reader.entity.ReaderConfig;
import com.milavel.north.ui.reader.entity.ReaderPage;
import com.milavel.north.ui.reader.widget.BookContentView;
import com.milavel.north.weight.NeedPayView;
import com.velvera.base.adapter.BaseAdapter;
import com.velvera.base.util.CommonExtKt;
import com.velvera.base.util.Global;
import com.velvera.reader.core.PayMode;
import com.velvera.reader.core.ReaderClickHandler;

public class ScrollAdapter extends BaseAdapter<BaseAdapter.BaseViewHolder> {
    private ReaderConfig readerConfig;
    private PageAdapter.RetryListener callback;
    private Book book;

    public ScrollAdapter(ReaderConfig readerConfig, PageAdapter.RetryListener callback) {
        this.readerConfig = readerConfig;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // No rows until setBook gets a non-null book; getPages builds the list from the chapters
        // on first use.
        return book == null ? 0 : book.getPages().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes book is set, which holds whenever getItemCount is above zero.
        Object item = book.getPages().get(position);
        if (item instanceof ReaderPage) {
            ReaderPage page = (ReaderPage) item;
            // A page flagged by isVisited gets a locked layout: subscription when
            // PayMode.isPayMode(), else login when not logged in, else pay. Each has a night
            // variant chosen by readerConfig.isNightMode(). For example, pay mode off, logged in
            // and night on gives reader_item_scroll_page_need_pay_night.
            if (page.isVisited()) {
                return PayMode.isPayMode() ? readerConfig.isNightMode() ?
                        R.layout.reader_item_scroll_page_need_subscribe_night : R.layout.reader_item_scroll_page_need_subscribe :
                        !Global.isLoggedIn() ? readerConfig.isNightMode() ? R.layout.reader_item_scroll_page_need_pay_login_night :
                                R.layout.reader_item_scroll_page_need_pay_login : readerConfig.isNightMode() ? R.layout.reader_item_scroll_page_need_pay_night :
                                R.layout.reader_item_scroll_page_need_pay;
            } else {
                Chapter chapter = page.getChapter();
                if (chapter != null) {
                    // Marks the last page of its chapter: a chapter with 5 pages gives index 4 the
                    // final layout. A chapter with null pages falls through to the plain page
                    // layout.
                    if (chapter.getPages() != null && page.getIndex() == chapter.getPages().size() - 1) {
                        return R.layout.reader_item_scroll_page_final;
                    }
                }
                return R.layout.reader_item_scroll_page;
            }
        } else {
            // Any entry that is not a ReaderPage, such as a Chapter placeholder, uses the chapter
            // content layout.
            return R.layout.reader_item_chapter_content;
        }
    }

    public void setBook(Book book) {
        this.book = book;
        // A full refresh, because the new book may differ in every position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is itself a layout id, so it is inflated as is. attachToRoot is false
        // because the RecyclerView attaches the row itself.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Object item = book.getPages().get(position);
        TextView tvLoading, tvError, tvNetError;
        // Colours are read on every bind, so a theme change shows up once rows are rebound.
        int textColor = readerConfig.getTextColor();
        int subTextColor = readerConfig.getSubTextColor();
        switch (holder.getItemViewType()) {
            case R.layout.reader_item_chapter_content:
                // The instanceof guards leave a row untouched when the entry type does not match
                // its layout.
                if (item instanceof Chapter) {
                    Chapter chapter = (Chapter) item;
                    TextView tvTitle = holder.getTextView(R.id.tv_title);
                    tvTitle.setText(CommonExtKt.toTraditional(chapter.getChapterTitle()));
                    tvTitle.setTextColor(textColor);
                    tvLoading = holder.getTextView(R.id.tv_loading);
                    tvError = holder.getTextView(R.id.tv_request_error_content);
                    tvNetError = holder.getTextView(R.id.tv_net_error_content);
                    tvLoading.setTextColor(subTextColor);
                    tvError.setTextColor(subTextColor);
                    tvNetError.setTextColor(subTextColor);
                    // Loading, error and retry wiring for the chapter is handed to
                    // PageAdapter.bindStatusViews together with the retry callback.
                    PageAdapter.bindStatusViews(holder.itemView, book, chapter, callback, true);
                }
                break;
            case R.layout.reader_item_scroll_page:
            // Plain and final pages bind the same way and differ only in their layout.
            case R.layout.reader_item_scroll_page_final: {
                if (item instanceof ReaderPage) {
                    ReaderPage page = (ReaderPage) item;
                    BookContentView bookContentView = (BookContentView) holder.getView(R.id.book_content);
                    bookContentView.setPage(page);
                }
            }
            break;

            case R.layout.reader_item_scroll_page_need_subscribe:
            case R.layout.reader_item_scroll_page_need_subscribe_night:
                if (item instanceof ReaderPage) {
                    ReaderPage page = (ReaderPage) item;
                    BookContentView bookContentView = (BookContentView) holder.getView(R.id.book_content);
                    bookContentView.setPage(page);
                    // A new SubscribeInfoView is built around this row's title and content views
                    // on each bind and refreshed at once; tvContent's id comes from a separate R
                    // class.
                    SubscribeInfoView subscribeInfoView = new SubscribeInfoView(holder.getTextView(R.id.tvTitle), holder.getTextView(com.velvera.novel.R.id.tvContent));
                    subscribeInfoView.refresh();
                    RecyclerView rvSubs = holder.getRecyclerView(R.id.rvSubs);
                    // The same SkuAdapter singleton serves as the list adapter and as the
                    // subscribe button's click listener, so every subscription row shares its
                    // state.
                    rvSubs.setAdapter(SkuAdapter.INSTANCE);
                    View tvSubscribe = holder.getView(R.id.tvSubscribe);
                    tvSubscribe.setOnClickListener(SkuAdapter.INSTANCE);
                }
                break;
            case R.layout.reader_item_scroll_page_need_pay:
            case R.layout.reader_item_scroll_page_need_pay_night:
                if (item instanceof ReaderPage) {
                    ReaderPage page = (ReaderPage) item;
                    BookContentView bookContentView = (BookContentView) holder.getView(R.id.book_content);
                    bookContentView.setPage(page);
                    NeedPayView needPayView = (NeedPayView) holder.getView(R.id.chapterPay);
                    // Relies on page.getChapter() being non-null here, unlike getItemViewType,
                    // which checks for null.
                    needPayView.setChapterCost(page.getChapter().getPrice());
                }
                break;
            case R.layout.reader_item_scroll_page_need_pay_login:
            case R.layout.reader_item_scroll_page_need_pay_login_night:
                if (item instanceof ReaderPage) {
                    ReaderPage page = (ReaderPage) item;
                    BookContentView bookContentView = (BookContentView) holder.getView(R.id.book_content);
                    bookContentView.setPage(page);
                    View.OnClickListener clickListener = ReaderClickHandler.INSTANCE;
                    View btLogin = holder.getView(R.id.btLogin);
                    // The login button uses the shared ReaderClickHandler singleton as its
                    // listener.
                    btLogin.setOnClickListener(clickListener);
                }
                break;
        }
    }
}
