/*
 * Logs in through LoginViewModel with a balance set on the server, opens the me tab, and checks
 * the account, balance, version text and the pay-mode hiding of the balance section. It then taps
 * each row in turn: night mode twice, then language, cache, and a long press on the debug button,
 * checking the screen each one starts.
 */
package com.milavel.north.ui.me;

import android.content.Intent;
import android.view.View;

import com.milavel.north.MainActivity;
import com.milavel.north.ui.DebugActivity;
import com.milavel.north.ui.SettingActivity;
import com.milavel.north.ui.me.cache.ClearCacheActivity;
import com.milavel.north.ui.me.login.LoginViewModel;
import com.north.xstt.R;
import com.velvera.base.util.ConfigPrefs;
import com.velvera.base.util.Global;
import com.velvera.base.util.NightMode;
import com.velvera.reader.core.PayMode;
import com.velvera.reader.core.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.dart.DartMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's account, balance section, version and rows. */
public class MeFragmentTest extends MeTest {
    private static final String EMAIL = "reader@example.com";

    @Test
    public void meTabShowsTheAccountAndOpensItsScreens() throws Exception {
        // Set before login, so the balance loaded with the account is 120.
        DartMain.server().setCoins(EMAIL, 120);
        new LoginViewModel().login(EMAIL, "123456");
        idle();
        MainActivity main = meTab();
        assertEquals(EMAIL, text(main, R.id.tvAccount));
        assertFalse(main.findViewById(R.id.tvLogin).isShown());
        assertEquals(120, User.getDetailBalance());
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        assertEquals(string(R.string.version_number, version), text(main, R.id.tvVersion));
        // The balance section goes in pay mode
        View balance = main.findViewById(R.id.balanceLayout);
        assertTrue(balance.isShown());
        try {
            PayMode.INSTANCE.updatePayMode(1);
            idle();
            assertFalse(balance.isShown());
        } finally {
            // PayMode.INSTANCE outlives the test, so pay mode goes back to 0 even when the
            // assertion above fails.
            PayMode.INSTANCE.updatePayMode(0);
        }

        SettingRowView night = main.findViewById(R.id.buttonNightMode);
        night.performClick();
        idle();
        // The title follows the mode now in use: night after the first tap, day again after the
        // second.
        assertEquals(string(R.string.theme_night_mode), night.getTitle());
        assertTrue(NightMode.INSTANCE.isNightMode());
        night.performClick();
        idle();
        assertEquals(string(R.string.theme_day_mode), night.getTitle());

        click(main, R.id.buttonLanguage);
        // next builds the screen from the last started intent, which must be the settings screen.
        SettingActivity setting = next(SettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ivBack).getVisibility());
        click(setting, R.id.ivBack);
        assertTrue(setting.isFinishing());

        click(main, R.id.buttonClean);
        // Only the intent is checked; the cache screen itself is not built.
        Intent clean = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClearCacheActivity.class.getName(), clean.getComponent().getClassName());

        main.findViewById(R.id.debugButton).performLongClick();
        DebugActivity debug = next(DebugActivity.class);
        assertEquals(ConfigPrefs.getDeviceId(), text(debug, R.id.tvInfo));
        // Checked first, since String.contains throws on a null argument.
        assertNotNull(Global.INSTANCE.getLoginUserId());
        assertTrue(text(debug, R.id.tvInfo2).contains(Global.INSTANCE.getLoginUserId()));
    }
}
