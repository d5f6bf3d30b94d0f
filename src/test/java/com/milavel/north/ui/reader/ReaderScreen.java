package com.milavel.north.ui.reader;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.BookViewPager;

import com.milavel.north.ui.reader.entity.Book;
import com.milavel.north.ui.reader.ui.reader.ReaderActivity;
import com.milavel.north.ui.reader.widget.BookContentView;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.reader.entity.BaseBook;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The reader as a user sees it: opened the way the other screens open it, tapped on its pages
 * and menus, and read back (the page in view, the last toast).
 */
final class ReaderScreen {
    final ActivityController<ReaderActivity> controller;
    final ReaderActivity activity;

    ReaderScreen(Intent intent) {
        controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        activity = controller.get();
        AppTest.idle();
    }

    static BaseBook book(String id, String title, String author, String finish) {
        BaseBook book = new BaseBook();
        book.setId(id);
        book.setTitle(title);
        book.setAuthor(author);
        book.setFinish(finish);
        return book;
    }

    /** Opens the book as the detail screen does: at a chapter, or at the saved place with -1. */
    static ReaderScreen open(BaseBook book, int chapter) {
        Application app = RuntimeEnvironment.getApplication();
        ReaderActivity.startReader(app, book, chapter);
        // The intent the app started is taken back, so the reader gets exactly its extras.
        return new ReaderScreen(shadowOf(app).getNextStartedActivity());
    }

    Book book() {
        return activity.getReadMode().getBook();
    }

    View find(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        find(id).performClick();
        AppTest.idle();
    }

    /** The view of the page or chapter in view (page modes). */
    View page() {
        BookViewPager pager = (BookViewPager) find(R.id.readerViewPager);
        // Page views carry their page as a tag; when none is found, text() gives "".
        return pager.findViewWithTag(book().getPage(pager.getCurrentItem()));
    }

    /** The text of the page in view, paragraphs joined by "|", without the indents. */
    String text() {
        View page = page();
        BookContentView content = page == null ? null : page.findViewById(R.id.book_content);
        // Tabs are the indents; newlines between paragraphs become "|".
        return content == null ? "" : content.getContent().replace("\t", "").replace("\n", "|");
    }

    /** A tap on the page at a fraction of its width, half way down. */
    void tap(float x) {
        View pager = find(R.id.readerViewPager);
        long now = SystemClock.uptimeMillis();
        // Half way down, so only x decides which part of the page is tapped.
        float px = pager.getWidth() * x, py = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        // Up comes 50 ms after down at the same point, which makes a tap and not a swipe.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
        AppTest.idle();
    }

    /** Opens the menu with a tap in the middle of the page, then taps one of its buttons. */
    void menu(int id) {
        // The middle tap opens the menu first, so its buttons are shown to be tapped.
        tap(0.5f);
        click(id);
    }

    void close() {
        activity.finish();
        // Finishing comes first, then the lifecycle is run down to destroy, so teardown code runs
        // in order.
        controller.pause().stop().destroy();
        AppTest.idle();
    }

    /** The text of the last toast, which blankj shows in a view of its own. */
    static String toast() {
        // No idle here: callers read after click() or tap() have already run the looper.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return text(toast.getView());
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
