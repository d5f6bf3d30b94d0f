/*
 * Runs the password-reset screen end to end against DartMain's server. An unknown address gets the
 * server's message and leaves the code button enabled. A known address starts a countdown on the
 * button, which the test drives by idling the main looper. A wrong code is then refused, the right
 * code changes the password, and a fresh e-mail login accepts the new password.
 */
package com.milavel.north.ui.me.find;

import android.os.Looper;
import android.widget.TextView;

import com.milavel.north.ui.me.MeTest;
import com.north.xstt.R;
import com.velvera.reader.core.NovelModel;
import com.velvera.reader.entity.UserRef;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.dart.DartMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPasswordActivityTest extends MeTest {
    private static final String EMAIL = "reader@example.com";

    @Test
    public void codeCountdownThenReset() {
        FindPasswordActivity find = Robolectric.setupActivity(FindPasswordActivity.class);
        TextView code = find.findViewById(R.id.buttonCode);
        // An unknown e-mail gets the server's message and no countdown
        type(find, R.id.editAccount, "nobody@example.com");
        click(find, R.id.buttonCode);
        assertEquals("Unknown email", toast());
        assertTrue(code.isEnabled());

        type(find, R.id.editAccount, EMAIL);
        click(find, R.id.buttonCode);
        assertEquals(string(R.string.sent_verify_code), toast());
        assertFalse(code.isEnabled());
        assertEquals("60s", code.getText().toString());
        // Idling 59 seconds of the main looper's clock leaves the label at "1s" (60 − 59 = 1), so
        // the countdown ticks once a second and the button stays disabled until it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1s", code.getText().toString());
        assertFalse(code.isEnabled());
        // The sixtieth second ends the countdown: the button is enabled again and shows its
        // resting label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(code.isEnabled());
        assertEquals(string(R.string.fasongyanzhengma), code.getText().toString());

        // Prefixing "x" gives a code that cannot equal the server's, and the two passwords match,
        // so only the code check can fail.
        type(find, R.id.editCode, "x" + DartMain.server().code(EMAIL));
        type(find, R.id.editPassword1, "secret2");
        type(find, R.id.editPassword2, "secret2");
        click(find, R.id.buttonFindPassword);
        assertEquals("Wrong verification code", toast());
        type(find, R.id.editCode, DartMain.server().code(EMAIL));
        click(find, R.id.buttonFindPassword);
        assertEquals(string(R.string.find_password_success), toast());
        assertTrue(find.isFinishing());
        // Logging in with "secret2" shows that the reset reached the server, not just the screen.
        Reply<UserRef> login = new Reply<>();
        NovelModel.INSTANCE.loginWithEmail(EMAIL, "secret2", login);
        assertNotNull(login.get().getUserId());
    }
}
