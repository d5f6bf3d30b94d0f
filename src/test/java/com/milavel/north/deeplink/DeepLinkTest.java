/*
 * Drives a deep link through the app's screens under Robolectric. With first-run setup marked
 * done, the start screen is set up and a link map is delivered. The test then checks that the
 * link's channel reaches the server and that nothing but the main screen starts yet. Only once a
 * main screen is set up does the detail screen start, and that screen's visible text is searched
 * for the book's title.
 */
package com.milavel.north.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appsflyer.AppsFlyerStandIn;
import com.milavel.north.MainActivity;
import com.milavel.north.ui.StartActivity;
import com.milavel.north.ui.search.NovelDetailActivity;
import com.north.xstt.testing.AppTest;
import com.velvera.base.util.ConfigPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

import standin.dart.DartMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A deep link waits for the main screen, then opens its book; its channel is reported. */
public class DeepLinkTest extends AppTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void detailLinkOpensTheBookPastStartAndReportsTheChannel() {
        // With this flag set, the loop below finds no screen started but the main one, so the
        // start screen goes past setup.
        ConfigPrefs.putBoolean("SettingActivity.setting", true);
        Robolectric.buildActivity(StartActivity.class).setup();
        Map<String, String> link = new HashMap<>();
        link.put("deep_link_value", "detail");
        link.put("id", "en_b9");
        link.put("channel", "spring_promo");
        AppsFlyerStandIn.deliver(link);
        idle();
        assertEquals("spring_promo", DartMain.server().getChannel());
        // Only the main screen has started: the link waits for it
        for (Intent started = app.getNextStartedActivity(); started != null; started = app.getNextStartedActivity()) {
            // Draining every intent here leaves the queue empty, so the detail intent read below
            // can only come from the main screen's setup.
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent detail = app.getNextStartedActivity();
        assertEquals(NovelDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(NovelDetailActivity.class, detail).setup().get();
        idle();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("The Quiet Bakery"));
    }

    /**
     * Collects the text of each visible TextView in the tree, one per line; a view that is not
     * VISIBLE hides its whole subtree.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
