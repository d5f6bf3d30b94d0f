/*
 * Checks RegisterActivity's form checks on one screen. Each row of cases gives account, password
 * and confirmation, plus the toast expected, and the rows are tried in order. None of them may
 * reach the server. Then an 18-character password passes the local checks, the server's refusal of
 * a malformed address is shown, and a valid address finally registers and closes the screen.
 */
package com.milavel.north.ui.me.register;

import com.milavel.north.ui.me.MeTest;
import com.north.xstt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.dart.DartMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterActivityTest extends MeTest {

    @Test
    public void passwordChecksStopTheFormBeforeTheServer() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // "eighteen" holds 18 letters; adding "s" makes 19, which the length check refuses just as
        // it refuses the 5-character "12345".
        String eighteen = "abcdefghijklmnopqr";
        Object[][] cases = {
                {"", "secret1", "secret1", R.string.please_input_account},
                {"a@example.com", "", "", R.string.please_input_password},
                {"a@example.com", "12345", "12345", R.string.password_length_limit},
                {"a@example.com", eighteen + "s", eighteen + "s", R.string.password_length_limit},
                {"a@example.com", "secret1", "", R.string.please_confirm_password},
                {"a@example.com", "secret1", "secret2", R.string.password_not_same},
        };
        for (Object[] c : cases) {
            type(register, R.id.editAccount, (String) c[0]);
            type(register, R.id.editPassword1, (String) c[1]);
            type(register, R.id.editPassword2, (String) c[2]);
            click(register, R.id.buttonRegister);
            assertEquals(string((Integer) c[3]), toast());
        }
        // No call with id "-100014" after all six rows means every row was stopped before a
        // request.
        assertEquals(0, DartMain.server().calls("-100014"));
        assertFalse(register.isFinishing());

        // 18 characters are within the limit; the server's own refusal is shown
        type(register, R.id.editAccount, "not-an-email");
        type(register, R.id.editPassword1, eighteen);
        type(register, R.id.editPassword2, eighteen);
        click(register, R.id.buttonRegister);
        assertEquals("Enter a valid email", toast());
        assertFalse(register.isFinishing());
        type(register, R.id.editAccount, "a@example.com");
        click(register, R.id.buttonRegister);
        // Only the account changed, and both fields still hold the 18-character password, so this
        // request succeeds and finishes the screen.
        assertTrue(register.isFinishing());
    }
}
