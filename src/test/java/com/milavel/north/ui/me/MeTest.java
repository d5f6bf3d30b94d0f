package com.milavel.north.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.milavel.north.MainActivity;
import com.north.xstt.R;
import com.velvera.base.dialog.TwoButtonDialog;
import com.north.xstt.testing.AppTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.enjoy.EnjoyServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the account and me-tab tests: the Enjoy server stand-in runs, and screens are opened as the app starts them. */
public abstract class MeTest extends AppTest {

    @Before
    public void startEnjoyServer() throws Exception {
        EnjoyServerStandIn.start();
        // Each test starts with no toast, so toast() returns null until the test itself shows one.
        ShadowToast.reset();
    }

    /** The main screen on the me tab, as MainActivity.launchTab(2) opens it; what it starts on its own (the update screen) is dropped. */
    protected static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 2)).setup().get();
        idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return main;
    }

    /** Opens the screen the app started last, which must be of the given type. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Class names are compared so a wrong screen fails here rather than as a bad cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps OK on the two-button dialog the screen shows. */
    protected static void confirm(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Every TwoButtonDialog found gets the tap; with none, nothing is clicked and the
            // later assertions fail.
            if (f instanceof TwoButtonDialog) f.requireView().findViewById(R.id.tvOk).performClick();
        }
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Runs the main looper until done holds, while the Enjoy SDK's requests run on their own threads. */
    protected static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        // 400 rounds of 25 ms give about ten seconds of sleeping; the condition is checked once
        // more so a failure carries its message.
        assertTrue(what, done.getAsBoolean());
    }

    /** The text of the last toast, which blankj shows in a view of its own. */
    protected static String toast() {
        // Lets toasts posted by the last step show before reading.
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        // A toast with a custom view has no plain text, so the view's first TextView is read.
        return text != null ? text : firstText(toast.getView());
    }

    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                // An empty TextView still returns "", which ends the search at the first TextView
                // in depth-first order.
                if (text != null) return text;
            }
        }
        return null;
    }
}
