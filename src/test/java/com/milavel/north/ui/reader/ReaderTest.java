package com.milavel.north.ui.reader;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.reader.entity.BaseBook;
import com.velvera.reader.entity.BookshelfBook;
import com.velvera.reader.entity.HistoryManager;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milavel.north.ui.reader.entity.ReaderConfig;
import com.milavel.north.ui.reader.widget.BookContentView;
import com.milavel.north.ui.reader.widget.ReaderMoreDialog;
import com.velvera.base.util.NightMode;
import com.velvera.reader.core.User;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The reader (job J6) run as a user runs it, against the stand-in book server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends AppTest {
    private final BaseBook book = ReaderScreen.book("b1", "剑起青云", "风起", "1");

    @Test
    public void readsFromAChapterTurnsPagesAndReopensWhereItWasLeft() {
        ReaderScreen reader = ReaderScreen.open(book, 1);
        assertTrue(reader.text(), reader.text().startsWith("第二章 杂役|他被分到后山扫落叶"));
        assertNotNull(CacheDiskUtils.getInstance().getSerializable("readingBook"));

        reader.tap(0.9f);
        assertTrue(reader.text(), reader.text().startsWith("第三章 旧剑"));
        reader.tap(0.1f);
        reader.tap(0.9f);
        assertEquals(2, reader.book().getCurrentChapterIndex());
        reader.close();

        // Closed by the user: a cold start does not reopen it, but the book keeps its place
        assertNull(CacheDiskUtils.getInstance().getSerializable("readingBook"));
        List<BookshelfBook> history = HistoryManager.INSTANCE.readHistory();
        assertEquals("第三章 旧剑", history.get(0).getReadChapterTitle());
        reader = ReaderScreen.open(book, -1);
        assertTrue(reader.text(), reader.text().startsWith("第三章 旧剑"));
    }

    @Test
    public void stopsAtBothEndsOfTheBook() {
        ReaderScreen reader = ReaderScreen.open(book, 0);
        reader.menu(R.id.readerMenuPrev);
        assertEquals("This is the first chapter", ReaderScreen.toast());
        assertEquals(0, reader.book().getCurrentChapterIndex());
        reader.tap(0.1f);
        assertTrue(reader.text(), reader.text().startsWith("第一章"));
        reader.close();

        reader = ReaderScreen.open(book, 7);
        reader.click(R.id.readerMenuNext);
        assertEquals("You have reached the end of the book", ReaderScreen.toast());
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
        assertEquals(8, list.getAdapter().getItemCount());
        // Chapters past the three free ones show a lock
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.ivLock).getVisibility());
        list.getChildAt(5).performClick();
        idle();
        assertTrue(reader.text(), reader.text().startsWith("第六章 剑阁"));
    }

    @Test
    public void scrollModeShowsTheChaptersOneUnderAnother() {
        ReaderScreen reader = ReaderScreen.open(book, 1);
        reader.menu(R.id.readerMenuSetting);
        reader.click(R.id.readerSettingMode1);
        assertEquals(View.GONE, reader.find(R.id.readerViewPager).getVisibility());
        RecyclerView list = (RecyclerView) reader.find(R.id.readerRecyclerView);
        BookContentView first = list.getChildAt(0).findViewById(R.id.book_content);
        assertTrue(first.getContent(), first.getContent().startsWith("第二章 杂役"));
        assertTrue(list.getChildCount() > 1);
        reader.close();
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
        reader.click(R.id.readerSettingBackground1);
        assertFalse(NightMode.INSTANCE.isNightMode());
        reader.close();

        ReaderConfig config = ReaderConfig.newInstance();
        assertEquals(20, config.getTextSize());
        assertEquals(3, config.getLineSpace());
        assertEquals(0, config.getTheme());
    }

    @Test
    public void moreSheetShowsTheBookAndSwitchesAutoUnlock() {
        ReaderScreen reader = ReaderScreen.open(book, 0);
        reader.menu(R.id.readerMenuMore);
        View sheet = reader.activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReaderMoreDialog).findFirst().get().getView();
        assertEquals("剑起青云", ((TextView) sheet.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Finished", ((TextView) sheet.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("风起 | 8 chapters", ((TextView) sheet.findViewById(R.id.tvInfo)).getText().toString());
        sheet.findViewById(R.id.swAutoUnlock).performClick();
        assertEquals(3, User.INSTANCE.getAutoUnlock());
    }
}
