package com.milavel.north.base;

import android.view.View;

import com.milavel.north.MainActivity;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.dart.DartMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The calls the Flutter side makes into the app, as BaseApplication.handleCall takes them. */
public class FlutterCallsTest extends AppTest {

    @Test
    public void storeNamePromptAndPayMode() {
        // "205" is asked on the first connect
        assertEquals("google", DartMain.store());

        // The me tab must be open for the balance to be shown before pay mode changes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabMe).performClick();
        idle();
        // Looked up once, so the same view is checked again after pay mode is set.
        View balance = main.findViewById(R.id.balanceLayout);
        assertTrue(balance.isShown());
        // "216": pay mode hides the balance on the me tab
        DartMain.sendPayMode(1);
        idle();
        // isShown is false when the view or any ancestor is not visible, so a hidden parent also
        // passes.
        assertFalse(balance.isShown());

        // "206": the floating prompt over the screen shown
        DartMain.sendPrompt("The app has moved", "https://example.com/north");
        idle();
        assertNotNull(main.findViewById(R.id.prompt_view));
    }
}
