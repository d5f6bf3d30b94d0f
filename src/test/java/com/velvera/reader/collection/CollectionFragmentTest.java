/*
 * Exercises the main screen's bookshelf tab against the server that AppTest resets before each
 * test. The first test seeds the server through NovelModel and the device through CollectManager.
 * It then opens, edits, removes and empties the shelf, and afterwards checks both copies. The
 * second test runs as a guest and follows the sync prompt to the log-in screen. Helpers find rows
 * by title, drain started intents until one screen type appears, and locate shown dialogs and
 * fragments in the activity's fragment manager.
 */
package com.velvera.reader.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.milavel.north.MainActivity;
import com.milavel.north.ui.me.login.LoginActivity;
import com.milavel.north.ui.reader.ui.reader.ReaderActivity;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.base.dialog.TwoButtonDialog;
import com.velvera.reader.best.BestFragment;
import com.velvera.reader.core.NovelModel;
import com.velvera.reader.entity.BaseBook;
import com.velvera.reader.entity.Bookshelf;
import com.velvera.reader.entity.BookshelfBook;
import com.velvera.reader.entity.CollectManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookshelf tab of the main screen. */
public class CollectionFragmentTest extends AppTest {

    @Test
    public void shelfOpensEditsRemovesAndSendsToStore() {
        // Runs the start-up language pass first, so any screens it recreates are done before the
        // test builds its own.
        settleStart();
        // Logged in with two books on the server; the device read The Quiet Bakery long ago
        logIn("reader@example.com");
        Reply<Object> added = new Reply<>();
        NovelModel.INSTANCE.updateBookshelf(Arrays.asList(shelfEntry("en_b9", "The Quiet Bakery", "June Okafor"),
                shelfEntry("en_b8", "Moonlight Contract", "Ivy Lane")), added);
        // get waits on the main looper and fails unless the update reported data.
        added.get();
        BookshelfBook read = new BookshelfBook();
        read.setId("en_b9");
        read.setTitle("The Quiet Bakery");
        read.setAuthor("June Okafor");
        read.setLastWatchTime(1000);
        // Wrapped in an ArrayList so the shelf holds a mutable list rather than the immutable
        // singleton.
        CollectManager.INSTANCE.getLocalBookshelf().setBooks(new ArrayList<>(Collections.singletonList(read)));
        // idle lets the refresh's main-thread results land before the screen opens.
        CollectManager.INSTANCE.refreshBookshelf(true);
        idle();

        // No tab extra is given, so the main screen opens on its default tab, which the test
        // expects to be the shelf.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        idle();
        RecyclerView books = main.findViewById(R.id.rvBooks);
        // Merged, newest first, and only the book updated since it was read is marked
        assertEquals(Arrays.asList("Moonlight Contract", "The Quiet Bakery"), titles(books));
        assertEquals(View.GONE, item(books, "Moonlight Contract").findViewById(R.id.cvNew).getVisibility());
        assertEquals(View.VISIBLE, item(books, "The Quiet Bakery").findViewById(R.id.cvNew).getVisibility());

        // A book opens the reader
        item(books, "Moonlight Contract").performClick();
        // started skips the other intents the main screen queued and returns the reader's; its
        // book extra is read as a Serializable BaseBook.
        assertEquals("Moonlight Contract", ((BaseBook) started(main, ReaderActivity.class)
                .getSerializableExtra("book")).getTitle());

        // A long press enters edit mode with the pressed book selected; Done leaves it
        item(books, "The Quiet Bakery").performLongClick();
        idle();
        TextView remove = main.findViewById(R.id.buttonRemove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // The long-pressed book counts as one selection, so the button reads Remove (1).
        assertEquals("Remove (1)", remove.getText().toString());
        main.findViewById(R.id.tvDone).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llTabs).getVisibility());

        // "Edit" in the more sheet enters edit mode with nothing selected; remove both books
        main.findViewById(R.id.ivMore).performClick();
        idle();
        dialog(main, LibraryMoreDialog.class).getView().findViewById(R.id.buttonEdit).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.llTabs).getVisibility());
        // Entering through the sheet selects nothing, so remove stays disabled until a book is
        // tapped; two taps give Remove (2).
        assertFalse(remove.isEnabled());
        item(books, "Moonlight Contract").performClick();
        item(books, "The Quiet Bakery").performClick();
        assertEquals("Remove (2)", remove.getText().toString());
        remove.performClick();
        idle();
        // The removal happens on OK in the confirm dialog, after which both the server shelf and
        // the local shelf are checked to be empty.
        dialog(main, TwoButtonDialog.class).getView().findViewById(R.id.tvOk).performClick();
        idle();
        Reply<Bookshelf> server = new Reply<>();
        NovelModel.INSTANCE.loadBookshelf(server);
        assertTrue(server.get().getBooks().isEmpty());
        assertTrue(CollectManager.INSTANCE.getLocalBookshelf().getBooks().isEmpty());

        // The empty shelf's button opens the store
        main.findViewById(R.id.tvDone).performClick();
        idle();
        // With no books, the list's first child is the empty view that carries the store button.
        books.getChildAt(0).findViewById(R.id.buttonDiscovery).performClick();
        idle();
        assertTrue(fragment(main, BestFragment.class).isVisible());
        assertFalse(fragment(main, CollectionFragment.class).isVisible());
    }

    @Test
    public void guestSyncPromptOpensLogin() {
        settleStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        idle();
        // More -> Sync library closes the sheet and asks to log in; Log in opens the log-in screen
        main.findViewById(R.id.ivMore).performClick();
        idle();
        dialog(main, LibraryMoreDialog.class).getView().findViewById(R.id.buttonSync).performClick();
        idle();
        // Since setUp cleared the login, OK on the prompt is expected to start the log-in screen;
        // started throws if it did not.
        dialog(main, TwoButtonDialog.class).getView().findViewById(R.id.tvOk).performClick();
        idle();
        started(main, LoginActivity.class);
    }

    // The app applies its language as it starts, which recreates the screens open by then
    static void settleStart() {
        // idleFor moves the looper clock forward by one second, so delayed posts run as well as
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // The titles shown on the shelf's grid or the history's rows
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Shelf grid rows carry tvName from the base module and history rows carry tvTitle;
            // rows with neither are skipped.
            TextView name = list.getChildAt(i).findViewById(com.velvera.base.R.id.tvName);
            if (name == null) name = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (name != null) titles.add(name.getText().toString());
        }
        return titles;
    }

    static View item(RecyclerView list, String title) {
        // The index in the titles list is used as a child index, which holds only while every
        // earlier child has one of the title views; a row without one would shift the match.
        int i = titles(list).indexOf(title);
        if (i < 0) throw new AssertionError("not listed: " + title + " in " + titles(list));
        return list.getChildAt(i);
    }

    // The next screen started of that type (the main screen also starts the update check's)
    static Intent started(Activity from, Class<? extends Activity> type) {
        // Each call removes one intent from the queue, so intents of other types ahead of the
        // match are used up and are gone for later calls.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent().getClassName().equals(type.getName())) return next;
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        T dialog = fragment(activity, type);
        // A null view means the dialog has not been created yet; this check lets callers use
        // getView without their own null checks.
        assertNotNull(dialog.getView());
        return dialog;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Only the top-level fragments of the activity's manager are searched, and the first
        // instance of the type is returned.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("not shown: " + type.getSimpleName());
    }
}
