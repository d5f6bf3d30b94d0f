/*
 * Logs in, unlocks eleven chapters through NovelModel, then opens the wallet from the me tab and
 * reads the balance and the paged record list. Paging is checked by scrolling: the first page
 * holds ten rows, reaching the last of them brings in the eleventh, and scrolling past it adds
 * nothing more.
 */
package com.milavel.north.ui;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.milavel.north.MainActivity;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.reader.core.NovelModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet from the me tab: the balance and the unlocks, ten a page, newest first.
 */
public class WalletTest extends AppTest {

    @Test
    public void showsTheBalanceAndEveryUnlockPageByPage() {
        logIn("reader@example.com");
        // Eleven unlocks of 10 coins, the last one of another book
        for (int i = 4; i <= 8; i++) {
            // Chapters 4 to 8 of each of two books make ten unlocks; the b2 unlock after the loop
            // makes eleven, one more than a page.
            NovelModel.INSTANCE.subscribeChapter("b1", "b1_" + i, new Reply<>());
            NovelModel.INSTANCE.subscribeChapter("en_b4", "en_b4_" + i, new Reply<>());
        }
        NovelModel.INSTANCE.subscribeChapter("b2", "b2_4", new Reply<>());
        idle();

        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabMe).performClick();
        idle();
        main.findViewById(R.id.buttonWallet).performClick();
        FragmentActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Balance: 188 coins", ((TextView) wallet.findViewById(R.id.tvBalance)).getText().toString());
        RecyclerView records = wallet.findViewById(R.id.rvRecords);
        assertEquals(10, records.getAdapter().getItemCount());
        // Newest first, so row 0 is the b2 unlock, made last.
        assertEquals("都市之巅", ((TextView) records.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("-12", ((TextView) records.getChildAt(0).findViewById(R.id.tvPrice)).getText().toString());
        records.scrollToPosition(9);
        idle();
        assertEquals(11, records.getAdapter().getItemCount());
        // Scrolling to the eleventh row must not load again: the count stays 11, with no row added
        // twice.
        records.scrollToPosition(10);
        idle();
        assertEquals(11, records.getAdapter().getItemCount());
    }
}
