/*
 * ViewPager adapter that builds one view for each entry of the current Book's page list. An entry
 * is either a Chapter, shown as a placeholder with loading or error status, or a ReaderPage with
 * rendered text, which may be gated behind subscription, login or a chapter price. setBook swaps
 * the book, and because getItemPosition returns POSITION_NONE, every page view is rebuilt. The
 * static helpers createPageView and bindStatusViews are public, and retries reach the owner
 * through RetryListener.
 */
package com.milavel.north.ui.reader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.north.xstt.R;
import com.milavel.north.deeplink.NetworkChecker;
import com.milavel.north.ui.reader.entity.Book;
import com.milavel.north.ui.reader.entity.Chapter;
import com.milavel.north.ui.reader.entity.ReaderConfig;
import com.milavel.north.ui.reader.entity.ReaderPage;
import com.milavel.north.ui.reader.widget.BookContentView;
import com.milavel.north.ui.reader.widget.PageLayout;
import com.milavel.north.weight.NeedPayView;
import com.velvera.base.util.CommonExtKt;
import com.velvera.base.util.Global;
import com.velvera.reader.core.PayMode;
import com.velvera.reader.core.ReaderClickHandler;

public class PageAdapter extends PagerAdapter {
  private Book currentBook;
  private ReaderConfig readerConfig;
  private RetryListener retryListener;

  public PageAdapter(ReaderConfig readerConfig, RetryListener retryListener) {
    this.readerConfig = readerConfig;
    this.retryListener = retryListener;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    // instantiateItem returns the page view itself as the key object, so an identity check is
    // enough.
    return view == object;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    if (object instanceof View) {
      container.removeView((View) object);
    }
  }

  @Override
  public int getCount() {
    // A null book reports zero pages, so ViewPager does not call instantiateItem, which
    // dereferences currentBook, before setBook.
    return currentBook == null ? 0 : currentBook.getPages().size();
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // Pages have no stable identity across books, so every view is discarded and recreated on each
    // notifyDataSetChanged.
    return POSITION_NONE;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // The list can mix Chapter and ReaderPage entries; createPageView chooses the layout by
    // runtime class.
    Object page = currentBook.getPages().get(position);
    View view = createPageView(currentBook, page, container, readerConfig, retryListener);
    container.addView(view);
    return view;
  }

  public void setBook(Book book) {
    currentBook = book;

    notifyDataSetChanged();
  }

  /**
   * Returns a detached view for one entry, padded per config and tagged with the entry; any type
   * other than Chapter or ReaderPage gets an empty View.
   */
  public static View createPageView(
      Book book,
      Object page,
      ViewGroup viewGroup,
      ReaderConfig readerConfig,
      PageAdapter.RetryListener retryListener) {
    View view;
    int defaultTextColor = readerConfig.getTextColor();
    int subTextColor = readerConfig.getSubTextColor();

    if (page instanceof Chapter) {
      Chapter chapter = (Chapter) page;

      view = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.reader_item_chapter, viewGroup, false);

      PageLayout pageLayout = view.findViewById(R.id.pl_page);
      pageLayout.setTheme(readerConfig);
      // A chapter placeholder reports page 0 of 1; the chapter position comes from indexOf, which
      // yields -1 if the chapter is not in the book's list.
      pageLayout.updatePageInfo(
          book.getTitle(),
          book.getChapters().indexOf(chapter),
          book.getChapters().size(),
          0,
          1);

      TextView tvTitle = view.findViewById(R.id.tv_title);
      tvTitle.setText(CommonExtKt.toTraditional(chapter.getChapterTitle()));
      tvTitle.setTextColor(defaultTextColor);
      TextView tvLoading = view.findViewById(R.id.tv_loading);
      tvLoading.setTextColor(subTextColor);
      TextView tvRequestError = view.findViewById(R.id.tv_request_error_content);
      tvRequestError.setTextColor(subTextColor);
      TextView tvNetError = view.findViewById(R.id.tv_net_error_content);
      tvNetError.setTextColor(subTextColor);

      readerConfig.setBackground(view);

      // With inMenu false, the title stays hidden whenever the chapter is neither loading nor
      // failed.
      bindStatusViews(view, book, chapter, retryListener, false);
    } else if (page instanceof ReaderPage) {
      ReaderPage readerPage = (ReaderPage) page;
      Chapter chapter = readerPage.getChapter();

      // Visited pages choose one of three layouts in this order: subscription when PayMode is on,
      // login when no user is logged in, otherwise the chapter price. Unvisited pages use the
      // plain page layout, and each branch still renders the page text.
      if (readerPage.isVisited()) {
        if (PayMode.isPayMode()) {
          view = LayoutInflater.from(viewGroup.getContext())
            .inflate(readerConfig.isNightMode()
              ? R.layout.reader_item_page_need_subscribe_night
              : R.layout.reader_item_page_need_subscribe,
            viewGroup, false);

          BookContentView bookContentView = view.findViewById(R.id.book_content);
          bookContentView.setPage(readerPage);

          new SubscribeInfoView(
            view.findViewById(R.id.tvTitle),
            view.findViewById(com.velvera.novel.R.id.tvContent)
          ).refresh();

          RecyclerView rvSubs = view.findViewById(R.id.rvSubs);
          // The same SkuAdapter singleton serves as the list adapter and as the subscribe button's
          // click listener.
          rvSubs.setAdapter(SkuAdapter.INSTANCE);

          view.findViewById(R.id.tvSubscribe)
            .setOnClickListener(SkuAdapter.INSTANCE);
        } else if (!Global.isLoggedIn()) {
          view = LayoutInflater.from(viewGroup.getContext())
            .inflate(readerConfig.isNightMode()
              ? R.layout.reader_item_page_need_pay_login_night
              : R.layout.reader_item_page_need_pay_login,
            viewGroup, false);

          BookContentView bookContentView = view.findViewById(R.id.book_content);
          bookContentView.setPage(readerPage);
          view.findViewById(R.id.btLogin).setOnClickListener(ReaderClickHandler.INSTANCE);
        } else {
          view = LayoutInflater.from(viewGroup.getContext())
            .inflate(readerConfig.isNightMode()
              ? R.layout.reader_item_page_need_pay_night
              : R.layout.reader_item_page_need_pay,
            viewGroup, false);

          BookContentView bookContentView = view.findViewById(R.id.book_content);
          bookContentView.setPage(readerPage);

          NeedPayView needPayView = view.findViewById(R.id.chapterPay);
          needPayView.setChapterCost(chapter.getPrice());
        }
      } else {
        view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.reader_item_page, viewGroup, false);

        BookContentView bookContentView = view.findViewById(R.id.book_content);
        bookContentView.setPage(readerPage);
      }

      readerConfig.setBackground(view);

      PageLayout pageLayout = view.findViewById(R.id.pl_page);
      pageLayout.setTheme(readerConfig);
      // The first page of a chapter, index 0, shows the book title and later pages show the
      // chapter title; for example, page 2 of a 5-page chapter shows the chapter title with 2 and
      // 5.
      pageLayout.updatePageInfo(
          readerPage.getIndex() == 0 ? book.getTitle() : chapter.getChapterTitle(),
          book.getChapters().indexOf(chapter),
          book.getChapters().size(),
          readerPage.getIndex(),
          chapter.getPages().size());
    } else {
      view = new View(viewGroup.getContext());
    }

    readerConfig.setPadding(view);

    // The tag lets callers map a view back to its entry.
    view.setTag(page);

    return view;
  }

  /**
   * Shows at most one of the loading panel, content error, network error or title, in that order
   * of precedence, based on the chapter's state.
   */
  public static void bindStatusViews(
      View view,
      Book book,
      Chapter chapter,
      RetryListener retryListener,
      boolean inMenu) {
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.tv_request_error_retry || id == R.id.tv_net_error_retry) {
          // Both retry buttons report the chapter captured when the view was bound.
          retryListener.onRetry(chapter);
        }
      }
    };

    View tvTitle = view.findViewById(R.id.tv_title);
    View llLoading = view.findViewById(R.id.ll_loading);
    View llContentError = view.findViewById(R.id.ll_request_error);

    // Layouts without the status block are left untouched; the lookups after this expect every
    // status view to exist.
    if (llContentError == null) {
      return;
    }

    // The panels do not take clicks, so touches pass through them and only the retry buttons
    // react.
    llContentError.setClickable(false);
    llContentError.setFocusable(false);
    View llNetError = view.findViewById(R.id.ll_net_error);
    llNetError.setClickable(false);
    llNetError.setFocusable(false);
    View tvContentRetry = view.findViewById(R.id.tv_request_error_retry);
    tvContentRetry.setOnClickListener(onClickListener);
    View tvNetRetry = view.findViewById(R.id.tv_net_error_retry);
    tvNetRetry.setOnClickListener(onClickListener);

    // Everything is hidden first, so a rebound view shows only the panel chosen below.
    tvTitle.setVisibility(View.GONE);
    llLoading.setVisibility(View.GONE);
    llContentError.setVisibility(View.GONE);
    llNetError.setVisibility(View.GONE);

    if (chapter.isLoadingContent() || chapter.isLoadingPage()) {
      llLoading.setVisibility(View.VISIBLE);
    } else if (chapter.isLoadingContentError()) {
      // A content failure is labelled by current connectivity: with a network, the request error
      // panel is shown; without one, the network error panel is shown.
      if (NetworkChecker.isNetworkAvailable()) {
        llContentError.setVisibility(View.VISIBLE);
      } else {
        llNetError.setVisibility(View.VISIBLE);
      }
    } else if (inMenu) {
      tvTitle.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Implemented by the owner to reload a chapter after its retry button is tapped.
   */
  public interface RetryListener {
    void onRetry(Chapter chapter);
  }
}
