/*
 * Checks when UpdateManager opens the update screen and what that screen does. Replies are built
 * from JSON with Gson and handed to requestUpdate through a request lambda that answers at once.
 * Each prompt shows up as an UpdateActivity intent in Robolectric's queue of started activities.
 * Before each test, the manager's static autoUpdateDate and isRequesting are reset by reflection
 * and the queue is cleared, so no earlier prompt or pending request carries over. updates() drains
 * that queue, so each call sees only prompts started since the one before.
 */
package com.velvera.update;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milavel.north.MainActivity;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.base.net.Response;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's update check, the update screen, and the rules of when it shows. */
public class UpdateTest extends AppTest {
    /**
     * Gson needs this generic type, since Response<UpdateInfo> can't be named as a class literal.
     */
    private static final Type REPLY = new TypeToken<Response<UpdateInfo>>() {}.getType();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void forgetEarlierChecks() throws Exception {
        // The manager keeps the last prompt in memory too; earlier screens in this process checked
        for (String name : new String[]{"autoUpdateDate", "isRequesting"}) {
            Field field = UpdateManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Passing null as the target works because both fields are static: isRequesting
            // becomes false and autoUpdateDate empty.
            field.set(null, name.equals("isRequesting") ? (Object) false : "");
        }
        app.clearNextStartedActivities();
    }

    @Test
    public void mainScreenShowsTheUpdateWhoseButtonsOpenTheLinkOrClose() {
        // The main screen runs its own check on start; its prompt, for version 9.9.0, is the first
        // UpdateActivity intent.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Activity screen = Robolectric.buildActivity(UpdateActivity.class, updates().get(0)).setup().get();
        assertEquals(screen.getString(R.string.new_version_found, "9.9.0"), ((TextView) screen.findViewById(R.id.tvVersion)).getText().toString());
        screen.findViewById(R.id.btOk).performClick();
        // OK opens the app's store listing as an ACTION_VIEW intent for its package.
        Intent link = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.north.xstt", link.getDataString());
        screen.findViewById(R.id.btCancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oncePerDayAndVersionStatusOneAlwaysForcedShowsErrors() {
        check(false, "2.0.0", 0, 0);
        check(false, "2.0.0", 0, 0);
        check(false, "2.0.1", 0, 0);
        // The same version twice in a day prompts once; a newer version prompts again the same
        // day.
        assertEquals(Arrays.asList("2.0.0", "2.0.1"), versions(updates()));
        check(false, "2.0.1", 1, 0);
        check(false, "2.0.1", 1, 0);
        // Status 1 prompts on every check, so both checks count.
        assertEquals(2, updates().size());
        // A forced check shows a version already seen today, and the server's error
        check(true, "2.0.1", 0, 0);
        // With status 0 and a version already seen, the forced check still prompts.
        assertEquals(1, updates().size());
        reply(false, "{\"code\":500,\"msg\":\"Try later\"}");
        // An unforced check keeps the server's error silent.
        assertNull(ShadowToast.getLatestToast());
        reply(true, "{\"code\":500,\"msg\":\"Try later\"}");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("Try later", toast.getText().toString());

        // A new package already installed: the screen still lets the user leave
        check(false, "2.0.2", 0, 1);
        Activity screen = Robolectric.buildActivity(UpdateActivity.class, updates().get(0)).setup().get();
        assertFalse(screen.findViewById(R.id.btOk).isShown());
        assertTrue(screen.findViewById(R.id.btCancel).isShown());
    }

    private static void check(boolean force, String version, int status, int newPackage) {
        // Builds a 200 reply for the given version, status and is_update_package flag, always for
        // package com.north.xstt.
        reply(force, "{\"code\":200,\"data\":{\"version\":\"" + version + "\",\"status\":" + status
                + ",\"is_update_package\":" + newPackage + ",\"package_name\":\"com.north.xstt\"}}");
    }

    private static void reply(boolean force, String json) {
        Response<UpdateInfo> response = new Gson().fromJson(json, REPLY);
        // The request lambda answers the callback synchronously with the prebuilt reply.
        UpdateManager.INSTANCE.requestUpdate(force, callback -> callback.onResponse(response));
        idle();
    }

    private List<Intent> updates() {
        List<Intent> found = new ArrayList<>();
        // Each getNextStartedActivity call removes the intent it returns, so the loop empties the
        // queue; other activities are skipped.
        for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
            // Robolectric hands the last started first
            if (i.getComponent() != null && i.getComponent().getClassName().equals(UpdateActivity.class.getName())) found.add(0, i);
        }
        return found;
    }

    private static List<String> versions(List<Intent> updates) {
        List<String> versions = new ArrayList<>();
        // The version is read from the UpdateInfo sent as the "updateInfo" extra.
        for (Intent i : updates) versions.add(((UpdateInfo) i.getSerializableExtra("updateInfo")).getVersion());
        return versions;
    }
}
