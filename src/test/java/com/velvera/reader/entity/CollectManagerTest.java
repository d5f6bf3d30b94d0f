package com.velvera.reader.entity;

import com.milavel.north.bean.BookshelfGroup;
import com.milavel.north.bean.CatalogChapter;
import com.north.xstt.testing.AppTest;
import com.velvera.base.util.ConfigPrefs;
import com.velvera.reader.core.NovelModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The shelf rules: local and server shelves merged, update marks, the order of books and groups. */
public class CollectManagerTest extends AppTest {
    private final CollectManager shelf = CollectManager.INSTANCE;

    @Test
    public void serverShelfMergesWithLocalAndMarksUpdates() {
        // The device read The Quiet Bakery (updated in 2023) at 5000 ms and keeps Iron Kingdom
        shelf.getLocalBookshelf().setBooks(new ArrayList<>(Arrays.asList(
                book("en_b9", "The Quiet Bakery", "June Okafor", 5000), book("en_b4", "Iron Kingdom", "Ben Harrow", 6000))));

        // Logged out the server has no shelf: the local one is shown, last read first
        shelf.refreshBookshelf(false);
        idle();
        // Sorted by read time: 6000 ms comes before 5000 ms.
        assertEquals(Arrays.asList("Iron Kingdom", "The Quiet Bakery"), titles(shelf.getBookshelf().getValue()));

        // Logged in, the server's shelf decides which books stay; local progress is kept
        logIn("reader@example.com");
        Reply<Object> added = new Reply<>();
        NovelModel.INSTANCE.updateBookshelf(Arrays.asList(shelfEntry("en_b9", "The Quiet Bakery", "June Okafor"),
                shelfEntry("en_b8", "Moonlight Contract", "Ivy Lane")), added);
        added.get();
        shelf.refreshBookshelf(false);
        idle();
        List<BookshelfBook> merged = shelf.getBookshelf().getValue();
        // Iron Kingdom, not on the server shelf, is dropped; the server's other book sorts ahead
        // of the one read at 5000 ms.
        assertEquals(Arrays.asList("Moonlight Contract", "The Quiet Bakery"), titles(merged));
        // The merged book keeps the device's read time, not the server's.
        assertEquals(5000, merged.get(1).getLastWatchTime());
        // The saved shelf drops the book too, not just the live list.
        assertFalse(ConfigPrefs.getString("novelCollection", "").contains("Iron Kingdom"));

        // Only a book updated after it was last read gets the mark
        shelf.checkUpdate();
        idle();
        // The summary message counts the one updated book.
        assertEquals("有1本书籍更新", shelf.getBookshelfUpdate().getValue());
        List<BookshelfBook> checked = shelf.getBookshelf().getValue();
        assertFalse(checked.get(0).hasUpdate());
        assertTrue(checked.get(1).hasUpdate());
        // The update time is copied onto the book from the server and is later than the 5000 ms
        // read.
        assertEquals(1688000000000L, checked.get(1).getUpdateTime());
    }

    @Test
    public void groupsSortByTheirNewestBook() {
        // The group's newest book (3000) beats newer (2000) and old (1000), so the group sorts
        // first though it also holds the oldest book (500).
        BookshelfBook old = book("b1", "A", "a", 1000), newer = book("b2", "B", "b", 2000), inGroup = book("b3", "C", "c", 500),
                newest = book("b4", "D", "d", 3000);
        BookshelfGroup group = new BookshelfGroup("g", new ArrayList<>(Arrays.asList(inGroup, newest)));
        List<CatalogChapter> sorted = BookshelfGroup.Companion.sort(Arrays.<CatalogChapter>asList(old, group, newer));
        assertEquals(Arrays.<CatalogChapter>asList(group, newer, old), sorted);
        // Sorting also orders the books inside the group, newest first.
        assertSame(newest, group.getList().get(0));
        // A checked group stands for all its books
        assertEquals(Arrays.asList(newest, inGroup, old), BookshelfGroup.Companion.toList(Arrays.<CatalogChapter>asList(group, old)));
    }

    static BookshelfBook book(String id, String title, String author, long read) {
        BookshelfBook book = new BookshelfBook();
        book.setId(id);
        book.setTitle(title);
        book.setAuthor(author);
        book.setLastWatchTime(read);
        return book;
    }

    private static List<String> titles(List<BookshelfBook> books) {
        List<String> titles = new ArrayList<>();
        for (BookshelfBook book : books == null ? Collections.<BookshelfBook>emptyList() : books) titles.add(book.getTitle());
        return titles;
    }
}
