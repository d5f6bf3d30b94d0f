/*
 * Walks from the store's Categories tab into one genre's full list, applies a sub-genre filter and
 * then a gender filter, and opens a book. Each tap settles the main looper, and titles are read
 * only from visible rows.
 */
package com.velvera.reader.best.category;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milavel.north.MainActivity;
import com.milavel.north.ui.search.NovelDetailActivity;
import com.north.xstt.R;
import com.velvera.reader.best.StoreTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A genre of the store's category page opens all its books, with the filters. */
public class AllCategoryActivityTest extends StoreTest {

    @Test
    public void aGenreOpensItsBooksWithTheFilters() {
        MainActivity main = openStore();
        View screen = main.getWindow().getDecorView();
        tap(screen, "Categories");
        tap(screen, "Romance");
        Intent intent = shadowOf(main).getNextStartedActivity();
        AllCategoryActivity category = Robolectric.buildActivity(AllCategoryActivity.class, intent).setup().get();
        settle();
        RecyclerView books = category.findViewById(R.id.rvBooks);
        // Four romance titles show before any filter; Historical then narrows them to one.
        assertEquals(Arrays.asList("春风十里", "The Quiet Bakery", "Moonlight Contract", "宫墙柳"), titles(books));

        tap(books, "Historical");
        assertEquals(Collections.singletonList("宫墙柳"), titles(books));
        // The other gender brings its own categories, so all its books show, over two pages
        tap(books, "Male");
        assertEquals(Arrays.asList("Iron Kingdom", "剑起青云", "都市之巅", "The Last Starship", "山海异闻录"), titles(books));

        tap(books, "都市之巅");
        Intent detail = shadowOf(category).getNextStartedActivity();
        assertEquals(NovelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Worked position: 都市之巅 is the third of the five male titles, so its zero-based index 2 is
        // carried in the detail intent.
        assertEquals(2, detail.getIntExtra("position", -1));
    }
}
