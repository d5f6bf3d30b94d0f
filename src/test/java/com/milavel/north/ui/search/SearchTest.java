/*
 * Tests search and book detail through SearchActivity, NovelDetailActivity and ReaderActivity,
 * plus the ranking and history rules behind them. Robolectric only records startActivity calls, so
 * next pulls the recorded intent of a wanted type and follow builds that activity, which is how
 * each test moves from one screen to the next. Results are read from RecyclerView rows through
 * texts, which first lets the main looper run for 100 ms. The DartMain server's call counts show
 * whether a step reached the server, and NovelModel and CollectManager show the shelf state.
 */
package com.milavel.north.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.milavel.north.MainActivity;
import com.milavel.north.ui.reader.entity.Book;
import com.milavel.north.ui.reader.entity.Chapter;
import com.milavel.north.ui.reader.ui.reader.ReaderActivity;
import com.milavel.north.ui.search.book.SearchBookViewModel;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.reader.core.NovelModel;
import com.velvera.reader.entity.BaseBook;
import com.velvera.reader.entity.Bookshelf;
import com.velvera.reader.entity.BookshelfBook;
import com.velvera.reader.entity.CollectManager;
import com.velvera.reader.entity.UserRef;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.dart.DartMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Search and book detail, through the screens as the app opens them, and the search rules. */
public class SearchTest extends AppTest {

    @Test
    public void searchFromTheStoreTab() {
        // The "tab" extra 1 opens the main screen on the fragment tagged "tab1", which holds the
        // search bar.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 1)).setup().get();
        idle();
        main.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.llSearch).performClick();
        SearchActivity search = follow(SearchActivity.class);

        // Hot words of the default (male) list, nine a page; "change" turns the page and wraps
        RecyclerView hot = search.findViewById(R.id.rvHotSearch);
        assertEquals(Arrays.asList("剑起青云", "Starship", "修仙", "都市", "Iron Kingdom", "山海", "武侠", "Space", "逆袭"), texts(hot, R.id.tvName));
        search.findViewById(R.id.llChangeHotSearch).performClick();
        idle();
        // Twelve hot words at nine a page give pages of 9 and 3, so one "change" shows the last
        // three and a second one wraps back to the first page.
        assertEquals(Arrays.asList("风起", "Adventure", "白石"), texts(hot, R.id.tvName));
        search.findViewById(R.id.llChangeHotSearch).performClick();
        idle();
        assertEquals("剑起青云", texts(hot, R.id.tvName).get(0));
        // No search has run yet, so the history section stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.llHistory).getVisibility());

        // An empty box on the search key searches nothing
        EditText box = search.findViewById(R.id.etSearch);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // The server counts no "-100009" call for the empty search, and the recommendation view
        // stays up.
        assertEquals(0, DartMain.server().calls("-100009"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchRecommendView).getVisibility());

        // A hot word searches at once, then a typed keyword
        hot.getChildAt(4).performClick();
        idle();
        assertEquals(View.GONE, search.findViewById(R.id.searchRecommendView).getVisibility());
        RecyclerView results = search.findViewById(R.id.rvBooks);
        assertEquals(Arrays.asList("Iron Kingdom"), texts(results, R.id.text_name));
        assertEquals(Arrays.asList("Ben Harrow"), texts(results, R.id.text_title));
        type(search, "Starship");
        assertEquals(Arrays.asList("The Last Starship"), texts(results, R.id.text_name));

        // Clearing the box shows the history, newest first; delete one, then clear all
        box.setText("");
        idle();
        RecyclerView history = search.findViewById(R.id.rvSearchHistory);
        // The typed search comes first and the hot-word search second, so both kinds of search are
        // kept in the history.
        assertEquals(Arrays.asList("Starship", "Iron Kingdom"), texts(history, R.id.tvName));
        // Row 1 holds "Iron Kingdom", so only that entry is deleted.
        history.getChildAt(1).findViewById(R.id.buttonDelete).performClick();
        idle();
        assertEquals(Arrays.asList("Starship"), texts(history, R.id.tvName));
        search.findViewById(R.id.llClearSearchHistory).performClick();
        idle();
        assertEquals(View.GONE, search.findViewById(R.id.llHistory).getVisibility());

        // A result opens its detail
        type(search, "Kingdom");
        results.getChildAt(0).performClick();
        NovelDetailActivity detail = follow(NovelDetailActivity.class);
        assertEquals("Iron Kingdom", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void bookDetailFromASearch() {
        Reply<UserRef> login = new Reply<>();
        // Logs in by email and reads the reply before the screens open, so the shelf steps below
        // run for a logged-in account.
        NovelModel.INSTANCE.loginWithEmail("reader@example.com", "123456", login);
        login.get();
        // The first result's cached catalog is cleared so the detail screen must fetch it, which
        // the single "-100011" call below shows.
        Book.clearCache(bookOf("The Quiet Bakery", "June Okafor"));
        // The third result has its catalog on disk, two chapters of it
        BaseBook cached = bookOf("The Lantern Lane Mystery", "Clara Voss");
        // Saving a Book with two chapters puts this title's catalog on disk, which later shows as
        // "2 chapters" with no further server call.
        new Book(cached, new ArrayList<>(Arrays.asList(chapter("One"), chapter("Two")))).save();

        // As a tap on an author opens it, with the keyword
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("keyword", "The")).setup().get();
        idle();
        RecyclerView results = search.findViewById(R.id.rvBooks);
        results.getChildAt(0).performClick();
        NovelDetailActivity detail = follow(NovelDetailActivity.class);

        // Info, catalog and similar books of the first result
        assertEquals("The Quiet Bakery", text(detail, R.id.tvName));
        assertEquals("June Okafor", text(detail, R.id.tvAuthor));
        assertEquals(Arrays.asList("cozy", "food"), texts(detail.findViewById(R.id.rvTags), R.id.tvTag));
        assertEquals("8 chapters", text(detail, R.id.tvChapter));
        assertEquals(1, DartMain.server().calls("-100011"));
        assertEquals(Arrays.asList("春风十里", "Moonlight Contract", "宫墙柳"),
                texts(detail.findViewById(R.id.detail_recommend_list), R.id.tvTitle));

        // Add to the shelf, then remove
        detail.findViewById(R.id.buttonAdd).performClick();
        idle();
        assertNotNull(CollectManager.INSTANCE.findBook("The Quiet Bakery", "June Okafor"));
        assertEquals(Arrays.asList("The Quiet Bakery"), shelf());
        detail.findViewById(R.id.buttonAdd).performClick();
        idle();
        assertNull(CollectManager.INSTANCE.findBook("The Quiet Bakery", "June Okafor"));
        assertEquals(new ArrayList<String>(), shelf());

        // Read opens the reader at the saved place, a catalog chapter at that chapter
        detail.findViewById(R.id.buttonRead).performClick();
        Intent reader = next(ReaderActivity.class);
        // getIntExtra defaults to 0 here, so -1 shows that the extra was set on purpose.
        assertEquals(-1, reader.getIntExtra("chapter", 0));
        assertEquals("The Quiet Bakery", ((BaseBook) reader.getSerializableExtra("book")).getTitle());
        detail.findViewById(R.id.buttonCatalog).performClick();
        idle();
        RecyclerView catalog = detail.findViewById(R.id.readerCatalogList);
        // The row index is passed as the chapter, so row 3 opens chapter 3.
        catalog.getChildAt(3).performClick();
        assertEquals(3, next(ReaderActivity.class).getIntExtra("chapter", 0));

        // Swiping the cover to the third result shows it, with its catalog from the disk
        ViewPager covers = detail.findViewById(R.id.vpCover);
        // setCurrentItem starts a smooth scroll. Each of the 60 frames advances the looper by 16
        // ms (about 960 ms in all) and calls computeScroll by hand, as drawing would, so the pager
        // settles on page 2.
        covers.setCurrentItem(2);
        for (int frame = 0; frame < 60; frame++) {
            // The frames that draw the pager while it settles
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            covers.computeScroll();
        }
        idle();
        assertEquals("The Lantern Lane Mystery", text(detail, R.id.tvName));
        assertEquals("2 chapters", text(detail, R.id.tvChapter));
        // The call count is still 1, so this book's catalog came from the disk copy saved above.
        assertEquals(1, DartMain.server().calls("-100011"));

        // The author searches the author's books
        detail.findViewById(R.id.tvAuthor).performClick();
        SearchActivity byAuthor = follow(SearchActivity.class);
        assertEquals(Arrays.asList("The Lantern Lane Mystery"), texts(byAuthor.findViewById(R.id.rvBooks), R.id.text_name));
    }

    @Test
    public void resultsRankBySimilarityAndHistoryKeepsEachKeywordOnce() {
        // The server lists them in its own order; the closest to the keyword comes first
        SearchBookViewModel results = new SearchBookViewModel();
        // Searches through the view model alone, with no screen. The idle call lets the result be
        // posted before it is read.
        results.search("The");
        idle();
        List<String> titles = new ArrayList<>();
        for (BaseBook book : results.getSearchResult().getValue()) titles.add(book.getTitle());
        assertEquals(Arrays.asList("The Quiet Bakery", "The Last Starship", "The Lantern Lane Mystery"), titles);
        // A title with no letter in common scores nothing
        BaseBook unrelated = bookOf("宫墙柳", "沈清欢");
        unrelated.calSimilarity("古风");
        assertEquals(0f, unrelated.getSimilarity(), 0f);

        // Twelve searches, one of them twice: the repeat moves to the front, ten are shown
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Eleven searches and then word3 again. Newest first this gives word3, word11 down to
        // word4, word2, word1; word3 appears once, and with ten shown, word1, the oldest, is left
        // out.
        for (int i = 1; i <= 11; i++) type(search, "word" + i);
        type(search, "word3");
        ((EditText) search.findViewById(R.id.etSearch)).setText("");
        idle();
        SearchHistoryAdapter shown = (SearchHistoryAdapter) ((RecyclerView) search.findViewById(R.id.rvSearchHistory)).getAdapter();
        assertEquals(10, shown.getItemCount());
        assertEquals(Arrays.asList("word3", "word11", "word10", "word9", "word8", "word7", "word6", "word5", "word4", "word2"),
                shown.getData().subList(0, 10));
    }

    /**
     * Only the title and author are set, which is enough for the cache, shelf and similarity calls
     * that use it.
     */
    private static BaseBook bookOf(String title, String author) {
        BaseBook book = new BaseBook();
        book.setTitle(title);
        book.setAuthor(author);
        return book;
    }

    private static Chapter chapter(String title) {
        Chapter chapter = new Chapter();
        chapter.setChapterTitle(title);
        return chapter;
    }

    /**
     * Loads the bookshelf from NovelModel and keeps only the titles, so the shelf can be compared
     * with a plain list.
     */
    private static List<String> shelf() {
        Reply<Bookshelf> reply = new Reply<>();
        NovelModel.INSTANCE.loadBookshelf(reply);
        List<String> titles = new ArrayList<>();
        for (BookshelfBook book : reply.get().getBooks()) titles.add(book.getTitle());
        return titles;
    }

    /**
     * Sets the text and fires the IME search action, the same path as pressing the keyboard's
     * search key.
     */
    private static void type(SearchActivity search, String keyword) {
        EditText box = search.findViewById(R.id.etSearch);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Advances the main looper by 100 ms so that posted list updates bind before the rows are
        // read. Only the child views currently laid out are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    // The next screen of this type that the app started, skipping others (the update notice)
    private static Intent next(Class<? extends Activity> type) {
        idle();
        // Intents are taken in the order Robolectric returns them, and any that do not match are
        // dropped. The method fails with AssertionError once none is left.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    private static <T extends Activity> T follow(Class<T> type) {
        // Builds the activity from the intent that the app started, so it receives the same extras
        // as the app sent.
        T activity = Robolectric.buildActivity(type, next(type)).setup().get();
        idle();
        return activity;
    }
}
