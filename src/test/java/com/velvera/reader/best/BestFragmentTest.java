package com.velvera.reader.best;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.milavel.north.MainActivity;
import com.milavel.north.ui.search.NovelDetailActivity;
import com.milavel.north.weight.RecommendViewSlide;
import com.north.xstt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The store tab's featured page, "more books" and the rankings with their filter sheet. */
public class BestFragmentTest extends StoreTest {

    @Test
    public void featuredPageForTheReadersGender() {
        MainActivity main = openStore();
        BestPagerFragment featured = page(main, BestPagerFragment.class);
        RecyclerView list = featured.requireView().findViewById(R.id.recycler_view);
        RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();

        // The slide leads with the female favourite
        RecommendViewSlide slide = list.getChildAt(0).findViewById(R.id.slide);
        assertEquals("Editor's Picks", slide.getTvTitle().getText().toString());
        // The slide's first cover is the first title of its cover list.
        assertEquals("春风十里", titles(slide.getRvCover()).get(0));

        // A block's title opens all its books
        tap(list, "Everyone Is Reading");
        // Each getNextStartedActivity call takes the intent off the queue, so later reads see only
        // later starts.
        Intent more = shadowOf(main).getNextStartedActivity();
        BestMoreActivity moreBooks = Robolectric.buildActivity(BestMoreActivity.class, more).setup().get();
        assertEquals("Everyone Is Reading", moreBooks.getTitle().toString());
        RecyclerView moreList = moreBooks.findViewById(R.id.recycler_view);
        // The block has 10 books, and the list shows all of them.
        assertEquals(10, moreList.getAdapter().getItemCount());

        // The hot books follow the blocks, a page at a time, as one group of cards
        list.scrollToPosition(adapter.getItemCount() - 1);
        settle();
        list.scrollToPosition(adapter.getItemCount() - 1);
        settle();
        assertEquals(Arrays.asList(2, 1, 6, 4, 3, 3, 3, 5), types(adapter));

        // The second hot book opens its detail, within the hot books
        list.scrollToPosition(4);
        settle();
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.btBook).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NovelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // "position" counts within the hot books, not among the adapter's rows.
        assertEquals(1, detail.getIntExtra("position", -1));

        // Pulling down loads the page again, not after the old rows
        featured.onRefresh();
        settle();
        // The blocks lead again and type 2 appears once, so the refresh replaced the rows instead
        // of appending to them.
        assertEquals(Arrays.asList(2, 1, 6, 4), types(adapter).subList(0, 4));
        assertEquals(1, Collections.frequency(types(adapter), 2));

        // A new language or a turn recreates the screen: its kept results are not shown twice
        main.recreate();
        settle();
        featured = page((MainActivity) ActivityUtils.getTopActivity(), BestPagerFragment.class);
        list = featured.requireView().findViewById(R.id.recycler_view);
        assertEquals(1, Collections.frequency(types((RecommendAdapter) list.getAdapter()), 2));
    }

    @Test
    public void rankingsWithTheFilterSheet() {
        MainActivity main = openStore();
        tap(main.getWindow().getDecorView(), "Rankings");
        RankFragment rank = page(main, RankFragment.class);
        View root = rank.requireView();
        // The ranking opens on the genre shown as "Hot".
        assertEquals("Hot", ((TextView) root.findViewById(R.id.tvRankTitle)).getText().toString());
        // This week's hot female books, both pages
        assertEquals(Arrays.asList("Moonlight Contract", "宫墙柳", "The Lantern Lane Mystery", "春风十里", "The Quiet Bakery"),
                titles(root.findViewById(R.id.rvBooks)));

        tap(root, "All time");
        assertEquals(Arrays.asList("春风十里", "The Quiet Bakery", "Moonlight Contract", "宫墙柳", "The Lantern Lane Mystery"),
                titles(root.findViewById(R.id.rvBooks)));

        // The sheet: male fantasy, still of all time
        root.findViewById(R.id.buttonFilter).performClick();
        settle();
        // The sheet is a child fragment of the ranking, not of the activity.
        View sheet = filterSheet(rank).requireView();
        tap(sheet, "Male");
        tap(sheet, "Fantasy");
        sheet.findViewById(R.id.tvSubmit).performClick();
        settle();
        assertEquals(Arrays.asList("Iron Kingdom", "剑起青云", "The Last Starship", "山海异闻录"),
                titles(root.findViewById(R.id.rvBooks)));
    }

    /**
     * Fails rather than returning null, so a missing sheet is reported here.
     */
    static RankFilterDialog filterSheet(RankFragment rank) {
        for (Fragment f : rank.getChildFragmentManager().getFragments()) {
            if (f instanceof RankFilterDialog) return (RankFilterDialog) f;
        }
        throw new AssertionError("no filter sheet");
    }

    private static List<Integer> types(RecommendAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (MultipleEntity item : adapter.getData()) types.add(item.getType());
        return types;
    }
}
