/*
 * Walks the reading-history screen end to end under Robolectric. The test seeds three books as
 * Gson JSON under the "novelHistory" preference and starts MainActivity. It then opens the
 * bookshelf tab's more sheet, taps its viewed button, and builds HistoryActivity from the intent
 * that tap started. On that one screen it checks the newest-first order, opening a book in the
 * reader, removing a long-pressed book from both the list and HistoryManager's store, clearing
 * everything through the top menu's popup, and closing with the back arrow, in that order.
 */
package com.velvera.reader.collection;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.milavel.north.MainActivity;
import com.milavel.north.ui.reader.ui.reader.ReaderActivity;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.base.dialog.TwoButtonDialog;
import com.velvera.base.net.NetUtils;
import com.velvera.reader.entity.BaseBook;
import com.velvera.reader.entity.BookshelfBook;
import com.velvera.reader.entity.HistoryManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.velvera.reader.collection.CollectionFragmentTest.dialog;
import static com.velvera.reader.collection.CollectionFragmentTest.item;
import static com.velvera.reader.collection.CollectionFragmentTest.settleStart;
import static com.velvera.reader.collection.CollectionFragmentTest.titles;
import static com.velvera.reader.collection.CollectionFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reading history, opened from the bookshelf's "more" sheet. */
public class HistoryActivityTest extends AppTest {

    @Test
    public void historyListsOpensRemovesAndClears() {
        settleStart();
        // The read times 1000, 3000 and 2000 are stored out of order, so the expected order below
        // (3000, 2000, 1000) shows that the screen sorts by last read time, newest first, not by
        // stored order.
        SPUtils.getInstance().put("novelHistory", NetUtils.getGson().toJson(Arrays.asList(
                book("en_b9", "The Quiet Bakery", 1000), book("en_b8", "Moonlight Contract", 3000), book("en_b4", "Iron Kingdom", 2000))));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        idle();
        main.findViewById(R.id.tabBookshelf).performClick();
        main.findViewById(R.id.ivMore).performClick();
        idle();
        dialog(main, LibraryMoreDialog.class).getView().findViewById(R.id.buttonViewed).performClick();
        // Robolectric records started activities without launching them, so the screen is built
        // from the intent the sheet's button sent, extras included.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, started(main, HistoryActivity.class)).setup().get();
        idle();

        // Newest first
        RecyclerView books = history.findViewById(R.id.rvBooks);
        assertEquals(Arrays.asList("Moonlight Contract", "Iron Kingdom", "The Quiet Bakery"), titles(books));

        // A book opens the reader
        item(books, "The Quiet Bakery").performClick();
        assertEquals("The Quiet Bakery", ((BaseBook) started(history, ReaderActivity.class)
                .getSerializableExtra("book")).getTitle());

        // A long press selects; remove takes the selected book out of the list and the store
        item(books, "Iron Kingdom").performLongClick();
        TextView remove = history.findViewById(R.id.tvRemove);
        // A single long press selects one book, so the counter shows 1.
        assertEquals("Remove (1)", remove.getText().toString());
        remove.performClick();
        idle();
        // Removal waits for the confirmation dialog; the list changes only after its OK button is
        // tapped.
        dialog(history, TwoButtonDialog.class).getView().findViewById(R.id.tvOk).performClick();
        idle();
        assertEquals(Arrays.asList("Moonlight Contract", "The Quiet Bakery"), titles(books));
        // The stored history shrinks as well: three seeded books minus the removed one leaves 2.
        assertEquals(2, HistoryManager.INSTANCE.readHistory().size());
        history.findViewById(R.id.tvCancel).performClick();
        // Cancel ends selection mode, which hides the remove bar.
        assertEquals(View.GONE, remove.getVisibility());

        // "Delete" in the top menu clears it all
        history.findViewById(com.velvera.novel.R.id.ivMore).performClick();
        // The top menu is a PopupWindow, reached through the application shadow's latest popup
        // rather than through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.buttonDelete).performClick();
        idle();
        dialog(history, TwoButtonDialog.class).getView().findViewById(R.id.tvOk).performClick();
        idle();
        assertEquals(0, books.getAdapter().getItemCount());
        // Once cleared, readHistory gives null, not an empty list.
        assertNull(HistoryManager.INSTANCE.readHistory());

        // The back arrow closes the screen
        history.findViewById(R.id.iv_back).performClick();
        assertTrue(history.isFinishing());
    }

    /**
     * Sets only the fields this test relies on: id, title, a fixed author, and the read time that
     * decides the order.
     */
    private static BookshelfBook book(String id, String title, long read) {
        BookshelfBook book = new BookshelfBook();
        book.setId(id);
        book.setTitle(title);
        book.setAuthor("author");
        book.setLastWatchTime(read);
        return book;
    }
}
