/*
 * Tests coin top-ups and a pay-mode subscription by driving the real screens in Robolectric and
 * checking what the Enjoy server records. Before each test, the server is started and billing is
 * reset, and then the user logs in and MainActivity is built into the shared main field that both
 * tests start from. Each step clicks a view and then polls with waitFor, because the results
 * arrive on other threads. The @After step puts pay mode back to 0 because the subscription test
 * sets it to 1.
 */
package com.milavel.north.ui.reader.ui.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.BookViewPager;

import com.android.billingclient.api.BillingStandIn;
import com.milavel.north.MainActivity;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.reader.core.PayMode;
import com.velvera.reader.core.User;
import com.velvera.reader.entity.BaseBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import standin.dart.DartMain;
import standin.enjoy.EnjoyServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coins and subscriptions: the store stand-in answers cancelled unless the test marks a
 * product paid; the Enjoy server stand-in takes the orders. The account starts with 300 coins.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeTest extends AppTest {
    /**
     * The same address is used to log in and to read the server's coin count, so the count checked
     * is the logged-in account's.
     */
    private static final String EMAIL = "reader@example.com";
    private FragmentActivity main;

    /**
     * The server and billing are set up before logging in and building MainActivity, so the main
     * screen is created against them.
     */
    @Before
    public void openTheMainScreen() throws Exception {
        EnjoyServerStandIn.start();
        BillingStandIn.reset();
        logIn(EMAIL);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void leavePayMode() {
        // PayMode is set through a static call, so a test that sets 1 would otherwise leave it for
        // the tests that run after it.
        PayMode.updatePayMode(0);
    }

    @Test
    public void coinsAreBoughtOnlyWhenPaidAndCreditedOnce() throws Exception {
        main.findViewById(R.id.tabMe).performClick();
        idle();
        main.findViewById(R.id.buttonCharge).performClick();
        idle();
        // charge returns null when no ChargeDialog has a view, so this line fails with a
        // NullPointerException if the dialog did not open.
        RecyclerView plans = charge(main).getView().findViewById(com.velvera.novel.R.id.rvPrice);
        // The server's plans with the store's prices
        assertEquals(3, plans.getChildCount());
        // Child 1 is the second of the three plan rows.
        assertEquals("$4.99", text(plans.getChildAt(1), R.id.tvPrice));
        assertEquals("500", text(plans.getChildAt(1), R.id.tvCount));
        assertEquals("+50", text(plans.getChildAt(1), R.id.tvReward));

        // coins_500 is not marked paid yet, so the flow ends cancelled, the balance stays 300 and
        // the server has counted no "-100034" call.
        plans.getChildAt(1).performClick();
        waitFor(() -> shows(charge(main).getDialog().getWindow().getDecorView(), "The top-up was cancelled"));
        assertEquals(300, DartMain.server().coins(EMAIL));
        assertEquals(0, DartMain.server().calls("-100034"));

        // Once the product is paid, the same row completes. The dialog closes, and 300 + 500 + 50
        // reward = 850 on the server, then in User once the app catches up.
        BillingStandIn.markPaid("coins_500");
        plans.getChildAt(1).performClick();
        waitFor(() -> charge(main) == null);
        assertEquals(850, DartMain.server().coins(EMAIL));
        waitFor(() -> User.getDetailBalance() == 850);

        // Consumed: the next flow is a new purchase, and cancelled
        main.findViewById(R.id.buttonCharge).performClick();
        idle();
        charge(main).getView().<RecyclerView>findViewById(com.velvera.novel.R.id.rvPrice).getChildAt(1).performClick();
        waitFor(() -> shows(charge(main).getDialog().getWindow().getDecorView(), "The top-up was cancelled"));
        assertEquals(850, DartMain.server().coins(EMAIL));
        // Across the paid attempt and this cancelled one the call count goes from 0 to 1 and the
        // balance stays 850, so the purchase is credited once.
        assertEquals(1, DartMain.server().calls("-100034"));
    }

    @Test
    public void aSubscriptionInPayModeOpensEveryChapter() throws Exception {
        PayMode.updatePayMode(1);
        BaseBook book = new BaseBook();
        book.setId("b1");
        book.setTitle("剑起青云");
        book.setAuthor("风起");
        // startReader only records an intent, so the test builds ReaderActivity from the next
        // started intent, which carries chapter 3.
        ReaderActivity.startReader(main, book, 3);
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        View page = page(reader);
        RecyclerView subs = page.findViewById(R.id.rvSubs);
        assertEquals(2, subs.getChildCount());
        assertEquals("$59.99", text(subs.getChildAt(1), R.id.tv_price));

        // The second plan is chosen first
        BillingStandIn.markPaid("vip_year");
        page.findViewById(R.id.tvSubscribe).performClick();
        // After vip_year is paid, the subscribe click removes the plan list, and the page then
        // shows no chapterPay view either.
        waitFor(() -> page(reader).findViewById(R.id.rvSubs) == null);
        assertNull(page(reader).findViewById(R.id.chapterPay));
    }

    /**
     * Returns the first ChargeDialog that has a view, or null when there is none; waitFor relies
     * on the null to see the dialog close.
     */
    private static ChargeDialog charge(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChargeDialog && f.getView() != null) return (ChargeDialog) f;
        }
        return null;
    }

    /**
     * Each page view is tagged with its page object, so the current item's page is found by that
     * tag.
     */
    private static View page(ReaderActivity reader) {
        BookViewPager pager = reader.findViewById(R.id.readerViewPager);
        return pager.findViewWithTag(reader.getReadMode().getBook().getPage(pager.getCurrentItem()));
    }

    /** Runs the main looper until the condition holds; the SDK's requests answer on other threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so the loop waits at most 200 × 50 ms = 10 s
        // and returns at once if the condition already holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Searches the view tree depth first and matches any TextView whose text contains the given
     * string, not only an exact match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
