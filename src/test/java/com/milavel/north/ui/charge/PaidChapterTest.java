/*
 * Opens book b1 in the reader at a given chapter index, turns pages with right taps, and checks
 * the pay view each page carries against the coin count the server keeps for the account. The
 * three tests cover a single unlock, unlocks refused or skipped for want of coins together with
 * the auto-unlock switch, and a batch unlock from the plans sheet. The helpers find the page in
 * view through the pager's tag, and find dialogs among the reader's fragments.
 */
package com.milavel.north.ui.charge;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milavel.north.ui.reader.ui.reader.ChargeDialog;
import com.milavel.north.ui.reader.ui.reader.ReaderActivity;
import com.milavel.north.ui.reader.widget.ReaderMoreDialog;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.reader.core.NovelModel;
import com.velvera.reader.core.User;
import com.velvera.reader.entity.BaseBook;
import com.velvera.reader.entity.OrderRecord;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import link.enjoy.global.EnjoyGlobal;
import standin.dart.DartMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paid chapters in the reader, against the stand-in book server: three chapters are
 * free, the others of 剑起青云 cost 10 coins; the account starts with 300.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidChapterTest extends AppTest {
    static final String EMAIL = "reader@example.com";
    private ReaderActivity reader;

    @Before
    public void logIn() {
        logIn(EMAIL);
        // auto-unlock off, as a user may have left it
        User.INSTANCE.setAutoUnlock(1);
    }

    @Test
    public void aLockedChapterOpensWithCoinsAndBoughtChaptersStayOpen() {
        // bought earlier on another device: the server's list (-100028) opens it
        NovelModel.INSTANCE.subscribeChapter("b1", "b1_5", new Reply<>());
        idle();
        // Index 2 is the last free chapter, so there is no pay view; the next page is index 3, the
        // first locked one.
        open(2);
        assertNull(payView());
        turnPage();
        View pay = payView();
        assertEquals("Price: 10 coins", text(pay, R.id.tvChapterCost));
        // 300 less the 10 already spent on b1_5 gives 290.
        assertEquals("Balance: 290 coins", text(pay, R.id.tvBalance));
        pay.findViewById(R.id.btUnlock).performClick();
        idle();
        assertNull(payView());
        assertEquals(280, DartMain.server().coins(EMAIL));
        turnPage();
        // Index 4 is b1_5, bought before the book was opened, so it opens without paying; index 5
        // after it is locked again.
        assertEquals(4, reader.getReadMode().getBook().getCurrentChapterIndex());
        assertNull(payView());
        turnPage();
        assertNotNull(payView());
    }

    @Test
    public void tooFewCoinsOfferTheChargeDialogAndAutoUnlockSpendsOnlyWhatIsThere() {
        DartMain.server().setCoins(EMAIL, 5);
        open(3);
        View pay = payView();
        // 5 coins are under the 10-coin price, so the unlock button is hidden and the charge
        // button is what is left to tap.
        assertEquals(View.GONE, pay.findViewById(R.id.btUnlock).getVisibility());
        new EnjoyGlobal.Builder(reader).build();
        pay.findViewById(R.id.btCharge).performClick();
        idle();
        assertNotNull(dialog(ChargeDialog.class));

        // A balance shown before it fell: the server refuses and the chapter stays locked
        DartMain.server().setCoins(EMAIL, 300);
        User.refreshDetail();
        idle();
        // The pay view still shows the 300 just refreshed, so the unlock button is there, while
        // the server now holds only 5.
        DartMain.server().setCoins(EMAIL, 5);
        payView().findViewById(R.id.btUnlock).performClick();
        idle();
        assertNotNull(payView());
        assertEquals(5, DartMain.server().coins(EMAIL));

        // Auto-unlock on the pay page is the "on" the more sheet shows; with coins it unlocks
        DartMain.server().setCoins(EMAIL, 15);
        User.refreshDetail();
        idle();
        payView().findViewById(R.id.btAutoUnlock).performClick();
        idle();
        assertNull(payView());
        // 15 less 10 for chapter 3 leaves 5; at index 4 those 5 coins don't cover the price, so
        // the page stays locked and nothing is spent.
        assertEquals(5, DartMain.server().coins(EMAIL));
        turnPage();
        assertNotNull(payView());
        assertEquals(5, DartMain.server().coins(EMAIL));
        reader.findViewById(R.id.readerMenuMore).performClick();
        idle();
        assertTrue(((SwitchCompat) dialog(ReaderMoreDialog.class).getView().findViewById(R.id.swAutoUnlock)).isChecked());
    }

    @Test
    public void batchUnlockOffersThePlansAtTheServersPrices() {
        open(3);
        payView().findViewById(R.id.btBatch).performClick();
        idle();
        View sheet = dialog(BatchDialog.class).getView();
        RecyclerView plans = sheet.findViewById(R.id.rvPrice);
        // Five locked chapters: the 3 and 5 chapter plans fit, then all that remain
        assertEquals(3, plans.getChildCount());
        assertEquals("Next 3 chapters", text(plans.getChildAt(0), R.id.tvTitle));
        assertEquals("5% OFF", text(plans.getChildAt(0), R.id.tvOff));
        // The old price is three chapters at 10 each; the new one is the server's, not worked out
        // here.
        assertEquals("-28", text(sheet, R.id.tvChapterCost));
        assertEquals("30", text(sheet, R.id.tvChapterCostOld));
        plans.getChildAt(2).performClick();
        idle();
        assertEquals("All remaining chapters", text(plans.getChildAt(2), R.id.tvTitle));
        assertEquals("-45", text(sheet, R.id.tvChapterCost));
        sheet.findViewById(R.id.btUnlock).performClick();
        idle();
        assertNull(dialog(BatchDialog.class));
        // The all-remaining plan cost 45, so 300 becomes 255, and the first order record is the
        // batch of 5 chapters.
        assertEquals(255, DartMain.server().coins(EMAIL));
        assertNull(payView());
        Reply<List<OrderRecord>> orders = new Reply<>();
        NovelModel.INSTANCE.loadTransactionHistory(1, orders);
        assertEquals(Integer.valueOf(5), orders.get().get(0).getChapterNum());
        // The plans' request ends the sheet's loading state
        BatchUnlockViewModel unlock = new BatchUnlockViewModel();
        unlock.loadPlan();
        idle();
        assertEquals(Boolean.FALSE, unlock.loading.getValue());
    }

    /**
     * Starts the reader through ReaderActivity.startReader and builds the activity from the intent
     * it queued, so the reader field points at the screen just opened.
     */
    private void open(int chapter) {
        BaseBook book = new BaseBook();
        book.setId("b1");
        book.setTitle("剑起青云");
        book.setAuthor("风起");
        ReaderActivity.startReader(RuntimeEnvironment.getApplication(), book, chapter);
        reader = Robolectric.buildActivity(ReaderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
    }

    /** A tap on the right of the page: the next page, here the next chapter. */
    private void turnPage() {
        reader.onClickRight();
        idle();
    }

    /** The pay view of the page in view, or null when the page is open. */
    private View payView() {
        androidx.viewpager.widget.BookViewPager pager = reader.findViewById(R.id.readerViewPager);
        // Pages are tagged with their page object, so the tag of the current item finds the page
        // view; the pay view is searched inside that page alone, not in the other pages the pager
        // keeps.
        View page = pager.findViewWithTag(reader.getReadMode().getBook().getPage(pager.getCurrentItem()));
        return page.findViewById(R.id.chapterPay);
    }

    private Fragment dialog(Class<? extends Fragment> type) {
        // Returns the first fragment of the type among those the reader's manager holds, or null
        // once the dialog is dismissed.
        for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
