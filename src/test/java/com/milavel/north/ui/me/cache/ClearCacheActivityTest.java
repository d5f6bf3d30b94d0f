/*
 * Records three books in the reading history, two of them with their chapter text saved to disk,
 * then opens the cache screen and checks its list, sizes and empty state. One selected book is
 * deleted after confirming the dialog, then the rest through select all, with Book.loadCache
 * showing which caches remain.
 */
package com.milavel.north.ui.me.cache;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milavel.north.ui.me.MeTest;
import com.milavel.north.ui.reader.entity.Book;
import com.milavel.north.ui.reader.entity.Chapter;
import com.north.xstt.R;
import com.velvera.reader.entity.BaseBook;
import com.velvera.reader.entity.HistoryManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ClearCacheActivityTest extends MeTest {

    @Test
    public void listsCachedBooksAndClearsOneThenAll() {
        read("Small", 1, true);
        read("Large", 3, true);
        read("Never cached", 1, false);
        ClearCacheActivity screen = Robolectric.setupActivity(ClearCacheActivity.class);
        idle();
        RecyclerView list = screen.findViewById(R.id.rvBookshelf);
        // Only books with a disk cache, the largest first, each with its size
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Large", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertTrue(text(screen, R.id.tvInfo).length() > 0);
        assertFalse(screen.findViewById(R.id.tv_no_data).isShown());
        // Delete stays disabled until a row is selected.
        assertFalse(screen.findViewById(R.id.buttonDelete).isEnabled());

        list.getChildAt(0).performClick();
        idle();
        click(screen, R.id.buttonDelete);
        confirm(screen);
        // loadCache is asked with the same strings that read passed as title and author.
        assertNull(Book.loadCache("Large", "A"));
        assertNotNull(Book.loadCache("Small", "A"));
        assertEquals(1, list.getAdapter().getItemCount());

        click(screen, R.id.buttonSelectAll);
        click(screen, R.id.buttonDelete);
        confirm(screen);
        assertNull(Book.loadCache("Small", "A"));
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(screen.findViewById(R.id.tv_no_data).isShown());
    }

    /** A book as the reader leaves it: in the history, and with its chapters' text cached when it was loaded. */
    private static void read(String title, int chapters, boolean cached) {
        BaseBook base = new BaseBook();
        base.setId(title);
        base.setTitle(title);
        base.setAuthor("A");
        ArrayList<Chapter> list = new ArrayList<>();
        for (int i = 0; i < chapters; i++) {
            Chapter chapter = new Chapter();
            chapter.setChapterTitle("Chapter " + (i + 1));
            // Each chapter is 2000 'x' characters, so Large, with 3 chapters, takes more space
            // than Small, with 1, and sorts first.
            chapter.setContent(new String(new char[2000]).replace('\0', 'x'));
            list.add(chapter);
        }
        Book book = new Book(base, list);
        // Without save the book is only in the history, which is why Never cached is left out of
        // the list.
        if (cached) book.save();
        HistoryManager.INSTANCE.updateReading(book, false);
        idle();
    }
}
