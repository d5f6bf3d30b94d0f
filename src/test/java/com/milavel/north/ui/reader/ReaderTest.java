/*
 * Runs ReaderActivity through ReaderScreen against DartMain's server for the eight-chapter book
 * "b1". The tests cover opening from the detail screen and the shelf, retry after a failed load,
 * both ends of the book, the catalog, scroll mode, saved settings with night mode and the more
 * sheet. Taps at 0.9 and 0.1 of the width turn forward and back, and 0.5 opens the menu. Some
 * state outlives a single screen: CacheDiskUtils' "readingBook", HistoryManager, CollectManager
 * and ReaderConfig.
 */
package com.milavel.north.ui.reader;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.milavel.north.ui.reader.entity.Book;
import com.milavel.north.ui.reader.entity.ReaderConfig;
import com.milavel.north.ui.reader.widget.BookContentView;
import com.milavel.north.ui.reader.widget.ReaderMoreDialog;
import com.milavel.north.ui.search.NovelDetailActivity;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.base.core.FlutterBridge;
import com.velvera.base.util.Global;
import com.velvera.base.util.NightMode;
import com.velvera.reader.core.User;
import com.velvera.reader.entity.BaseBook;
import com.velvera.reader.entity.BookshelfBook;
import com.velvera.reader.entity.CollectManager;
import com.velvera.reader.entity.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.dart.DartMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader run as a user runs it, against the stand-in book server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends AppTest {
    /**
     * The finish flag "1" is what the more sheet shows as "Finished".
     */
    private final BaseBook book = ReaderScreen.book("b1", "剑起青云", "风起", "1");

    @Before
    public void forgetTheBook() {
        // the book cache lives in a folder that outlives each test's app
        Book.clearCache(book);
    }

    @Test
    public void readsFromTheDetailScreenAndReopensFromTheShelfWhereItWasLeft() {
        // A logged-in user and a connected bridge are set up before any screen opens; idle lets
        // queued main-looper work run.
        Global.saveLoginInfo("reader@example.com", "u1");
        FlutterBridge.INSTANCE.connect();
        idle();
        // The store opens the detail screen from its own screen
        Activity store = Robolectric.setupActivity(Activity.class);
        NovelDetailActivity.launcher.start(store, book);
        Activity detail = Robolectric.buildActivity(NovelDetailActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        idle();
        detail.findViewById(R.id.buttonRead).performClick();
        ReaderScreen reader = new ReaderScreen(shadowOf(detail).getNextStartedActivity());
        assertTrue(reader.text(), reader.text().startsWith("第一章 山门|青云山下雾气很重"));
        // The book is saved under "readingBook" while the reader is open.
        assertNotNull(CacheDiskUtils.getInstance().getSerializable("readingBook"));
        // Adding the book to the library here is what lets CollectManager.findBook find it after
        // the reader closes.
        reader.menu(R.id.readerMenuAddLibrary);

        // Here each tap at 0.9 brings up the start of the next chapter and a tap at 0.1 the
        // previous one.
        reader.tap(0.9f);
        assertTrue(reader.text(), reader.text().startsWith("第二章 杂役"));
        reader.tap(0.1f);
        assertTrue(reader.text(), reader.text().startsWith("第一章 山门"));
        reader.tap(0.9f);
        reader.tap(0.9f);
        assertTrue(reader.text(), reader.text().startsWith("第三章 旧剑"));
        reader.close();

        // Closed by the user: a cold start does not reopen it, but history and shelf keep its place
        assertNull(CacheDiskUtils.getInstance().getSerializable("readingBook"));
        assertEquals("第三章 旧剑", HistoryManager.INSTANCE.readHistory().get(0).getReadChapterTitle());
        BookshelfBook shelved = CollectManager.INSTANCE.findBook("剑起青云", "风起");
        assertEquals("第三章 旧剑", shelved.getReadChapterTitle());
        // Chapter -1 opens at the saved place, which is chapter three.
        reader = ReaderScreen.open(shelved, -1);
        assertTrue(reader.text(), reader.text().startsWith("第三章 旧剑"));
    }

    @Test
    public void aChapterThatFailedToLoadIsLoadedAgainOnRetry() {
        // While "-100012" is in the failing set the server fails that request, so chapter two
        // shows the error view until the set is cleared and retry is pressed.
        DartMain.server().getFailing().add("-100012");
        ReaderScreen reader = ReaderScreen.open(book, 1);
        assertEquals(View.VISIBLE, reader.page().findViewById(R.id.ll_request_error).getVisibility());
        DartMain.server().getFailing().clear();
        reader.page().findViewById(R.id.tv_request_error_retry).performClick();
        idle();
        assertTrue(reader.text(), reader.text().startsWith("第二章 杂役"));
    }

    @Test
    public void stopsAtBothEndsOfTheBook() {
        ReaderScreen reader = ReaderScreen.open(book, 0);
        // At chapter 0, neither the menu's previous button nor a tap at 0.1 moves the index.
        reader.menu(R.id.readerMenuPrev);
        assertEquals("This is the first chapter", ReaderScreen.toast());
        assertEquals(0, reader.book().getCurrentChapterIndex());
        reader.tap(0.1f);
        assertTrue(reader.text(), reader.text().startsWith("第一章"));
        reader.close();

        // Index 7 is the last of the eight chapters.
        reader = ReaderScreen.open(book, 7);
        reader.click(R.id.readerMenuNext);
        assertEquals("You have reached the end of the book", ReaderScreen.toast());
        // reset clears the last toast, so the next assertion sees only a toast raised by the tap.
        ShadowToast.reset();
        reader.tap(0.9f);
        assertEquals("You have reached the end of the book", ReaderScreen.toast());
        assertEquals(7, reader.book().getCurrentChapterIndex());
    }

    @Test
    public void catalogOpensTheChosenChapter() {
        ReaderScreen reader = ReaderScreen.open(book, 0);
        reader.menu(R.id.readerMenuCatalog);
        RecyclerView list = (RecyclerView) reader.find(R.id.readerCatalogList);
        // One item per chapter; children 2 and 3 are the third and fourth chapters.
        assertEquals(8, list.getAdapter().getItemCount());
        // Chapters past the three free ones show a lock
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.ivLock).getVisibility());
        // Child 5 is the sixth chapter.
        list.getChildAt(5).performClick();
        idle();
        assertTrue(reader.text(), reader.text().startsWith("第六章 剑阁"));
    }

    @Test
    public void scrollModeShowsTheChaptersOneUnderAnother() {
        ReaderScreen reader = ReaderScreen.open(book, 1);
        reader.menu(R.id.readerMenuSetting);
        // Mode1 hides the pager, and the RecyclerView lists chapter two first with more rows below
        // it.
        reader.click(R.id.readerSettingMode1);
        assertEquals(View.GONE, reader.find(R.id.readerViewPager).getVisibility());
        RecyclerView list = (RecyclerView) reader.find(R.id.readerRecyclerView);
        BookContentView first = list.getChildAt(0).findViewById(R.id.book_content);
        assertTrue(first.getContent(), first.getContent().startsWith("第二章 杂役"));
        assertTrue(list.getChildCount() > 1);
        reader.close();
        // A fresh ReaderConfig read after close shows that the scroll mode was stored.
        assertEquals(ReaderConfig.READ_MODE_SCROLL, ReaderConfig.newInstance().getReadMode());
    }

    @Test
    public void settingsAreKeptAndATapOnTheStoredBackgroundEndsNightMode() {
        ReaderScreen reader = ReaderScreen.open(book, 0);
        reader.menu(R.id.readerMenuSetting);
        reader.click(R.id.readerSettingTextSizeAdd);
        reader.click(R.id.readerSettingLineHeightReduce);
        reader.click(R.id.readerSettingBackground1);
        reader.menu(R.id.readerMenuNight);
        assertTrue(NightMode.INSTANCE.isNightMode());
        reader.menu(R.id.readerMenuSetting);
        // Tapping the stored background again while night mode is on turns night mode off.
        reader.click(R.id.readerSettingBackground1);
        assertFalse(NightMode.INSTANCE.isNightMode());
        reader.close();

        ReaderConfig config = ReaderConfig.newInstance();
        // One step up in text size and one step down in line height are stored as 20 and 3, with
        // Background1 stored as theme 0.
        assertEquals(20, config.getTextSize());
        assertEquals(3, config.getLineSpace());
        assertEquals(0, config.getTheme());
    }

    @Test
    public void moreSheetShowsTheBookAndSwitchesAutoUnlock() {
        ReaderScreen reader = ReaderScreen.open(book, 0);
        reader.menu(R.id.readerMenuMore);
        // The sheet is the first ReaderMoreDialog among the fragments; get() throws if none is
        // attached.
        View sheet = reader.activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReaderMoreDialog).findFirst().get().getView();
        assertEquals("剑起青云", ((TextView) sheet.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Finished", ((TextView) sheet.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("风起 | 8 chapters", ((TextView) sheet.findViewById(R.id.tvInfo)).getText().toString());
        sheet.findViewById(R.id.swAutoUnlock).performClick();
        // Tapping the switch stores 3 as User's auto-unlock value.
        assertEquals(3, User.INSTANCE.getAutoUnlock());
    }
}
