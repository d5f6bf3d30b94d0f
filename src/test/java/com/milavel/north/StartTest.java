package com.milavel.north;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.milavel.north.ui.SettingActivity;
import com.milavel.north.ui.StartActivity;
import com.milavel.north.ui.reader.ui.reader.ReaderActivity;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.reader.entity.BaseBook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the first-run setup, the main screen, and a later launch. */
@Config(qualifiers = "w411dp-h1400dp") // tall enough for setup's lists to show every choice
public class StartTest extends AppTest {
    /**
     * Records the activities the app starts. getNextStartedActivity removes each one it returns.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void firstLaunchSetsUpAndLaterLaunchesSkipSetup() {
        // The bridge is connected: the start screen goes on and finishes in onCreate, so on a
        // device it goes no further than onDestroy
        Robolectric.buildActivity(StartActivity.class).create().destroy();
        // Lets the start screen's pending work finish before the started activity is read.
        idle();
        Intent setup = app.getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), setup.getComponent().getClassName());

        ActivityController<SettingActivity> settingScreen = Robolectric.buildActivity(SettingActivity.class, setup).setup();
        Activity setting = settingScreen.get();
        // Clicks every row showing the text. The row exists only if it fits on screen, hence the
        // tall qualifier.
        click(setting.findViewById(R.id.rvLanguage), "English");
        idle();
        // Female, the second choice
        ((RecyclerView) setting.findViewById(R.id.rvGender)).getChildAt(1).findViewById(R.id.background).performClick();
        setting.findViewById(R.id.buttonDone).performClick();
        idle();
        // next drops any other started activities until MainActivity, and fails if none was
        // started.
        Intent main = next(MainActivity.class);
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        idle();
        Activity screen = mainScreen.get();
        // A new user's empty shelf sends them to the store, which shows the stand-in's books
        // for the gender chosen
        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("The Quiet Bakery"));

        // The user leaves the app; a later launch skips setup and reopens the book left open
        settingScreen.pause().stop().destroy();
        mainScreen.pause().stop().destroy();
        BaseBook book = new BaseBook();
        book.setId("en_b9");
        // The cached readingBook is what makes the later launch reopen the reader.
        CacheDiskUtils.getInstance().put("readingBook", book);
        // Cleared so that only activities from the second launch are checked below.
        app.clearNextStartedActivities();
        Robolectric.buildActivity(StartActivity.class).create().destroy();
        idle();
        // Robolectric hands the last started first: the reader opens over the main screen
        assertEquals(ReaderActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // Nothing else was started, so setup was skipped.
        assertNull(app.getNextStartedActivity());
    }

    /**
     * Consumes started intents in order until one targets the class. The skipped ones are lost to
     * later checks.
     */
    private Intent next(Class<?> type) {
        for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private static void click(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) list.getChildAt(i).findViewById(R.id.background).performClick();
        }
    }

    /**
     * Collects the text of visible TextViews depth-first, one per line. A hidden parent hides its
     * whole subtree.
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
