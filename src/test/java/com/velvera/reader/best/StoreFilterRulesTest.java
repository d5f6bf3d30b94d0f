/*
 * Checks three store filter rules through the real screens. The ranking sheet's Submit stays
 * disabled while the chosen genre matches the applied one, a category's status tabs narrow the
 * list, and paging finishes with the End status. Lists are read by title after each tap, and each
 * tap settles the main looper.
 */
package com.velvera.reader.best;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.milavel.north.MainActivity;
import com.north.xstt.R;
import com.velvera.reader.best.category.AllCategoryActivity;
import com.velvera.reader.best.category.AllCategoryAdapter;
import com.velvera.reader.entity.Gender;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's filter rules: the rank genre's key, the category status filter, the end of paging. */
public class StoreFilterRulesTest extends StoreTest {

    @Test
    public void rankSheetKeysTheGenreOnItsCode() {
        MainActivity main = openStore();
        tap(main.getWindow().getDecorView(), "Rankings");
        RankFragment rank = page(main, RankFragment.class);
        View root = rank.requireView();
        // The sheet is a child fragment of the rank page; settle lets its show transaction commit
        // before filterSheet searches the child fragments for it.
        root.findViewById(R.id.buttonFilter).performClick();
        settle();
        View sheet = BestFragmentTest.filterSheet(rank).requireView();
        // Opened on the genre shown, so there is nothing to submit yet
        assertFalse(sheet.findViewById(R.id.tvSubmit).isEnabled());
        // Choosing a genre other than the applied one enables Submit.
        tap(sheet, "Mystery");
        assertTrue(sheet.findViewById(R.id.tvSubmit).isEnabled());
        sheet.findViewById(R.id.tvSubmit).performClick();
        settle();
        // The ranking asks for the genre's code
        assertEquals(Collections.singletonList("The Lantern Lane Mystery"), titles(root.findViewById(R.id.rvBooks)));

        // Reopened, the sheet has that genre selected
        root.findViewById(R.id.buttonFilter).performClick();
        settle();
        // After reopening with the submitted genre, Submit is disabled again because the selection
        // once more matches what is applied.
        assertFalse(BestFragmentTest.filterSheet(rank).requireView().findViewById(R.id.tvSubmit).isEnabled());
    }

    @Test
    public void categoryStatusFilterAndPagingEnd() {
        MainActivity main = openStore();
        // start is called statically; the intent it records is then taken from main's queue of
        // started activities and used to build the category screen.
        AllCategoryActivity.Companion.start(Gender.FEMALE, "0");
        Intent intent = shadowOf(main).getNextStartedActivity();
        AllCategoryActivity category = Robolectric.buildActivity(AllCategoryActivity.class, intent).setup().get();
        settle();
        RecyclerView books = category.findViewById(R.id.rvBooks);
        AllCategoryAdapter adapter = (AllCategoryAdapter) books.getAdapter();
        // Five books over two pages of four; the empty third page ends the list
        assertEquals(5, titles(books).size());
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());

        tap(books, "Finished");
        // Worked split: the five books divide into two Finished and three Writing (2 + 3 = 5).
        // After the Writing reload, the load-more status is expected to be End again.
        assertEquals(Arrays.asList("春风十里", "The Quiet Bakery"), titles(books));
        tap(books, "Writing");
        assertEquals(Arrays.asList("Moonlight Contract", "宫墙柳", "The Lantern Lane Mystery"), titles(books));
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
    }
}
