/*
 * Walks the me tab's login paths against DartMain's server. The first test registers an e-mail
 * account, then logs in with it, and a book collected before login must end up on the account's
 * server shelf. The second signs in with Google through the CommonLogin SDK, then logs out. The
 * third offers a refused Facebook token. Each test opens the tab with meTab() and then
 * LoginActivity, so finishing the login screens leaves the main activity, whose account label is
 * read back. The server counts calls per request id, which shows which requests ran.
 */
package com.milavel.north.ui.me.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.milavel.north.MainActivity;
import com.milavel.north.ui.me.MeTest;
import com.milavel.north.ui.me.register.RegisterActivity;
import com.north.xstt.R;
import com.velvera.base.util.ConfigPrefs;
import com.velvera.base.util.Global;
import com.velvera.reader.core.NovelModel;
import com.velvera.reader.entity.Bookshelf;
import com.velvera.reader.entity.BookshelfBook;
import com.velvera.reader.entity.CollectManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import link.enjoy.global.common.login.CommonLogin;
import standin.dart.DartMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-in from the me tab by e-mail (after registering) and through the Enjoy SDK, log-out. */
public class LoginTest extends MeTest {
    private static final String EMAIL = "new.reader@example.com";

    @Test
    public void registerThenEmailLogInMergesTheLocalShelf() {
        // The book is collected before anyone logs in, so it exists only on the local shelf until
        // the login merges it.
        Map<String, String> book = new HashMap<>();
        book.put("id", "b1");
        book.put("title", "剑起青云");
        book.put("author", "风起");
        book.put("cover", "");
        CollectManager.INSTANCE.addCollect(Collections.singletonList(book));
        MainActivity main = meTab();
        // Before any action the label shows the not-logged-in text, so the later match with EMAIL
        // proves that the label was refreshed.
        assertEquals(string(R.string.setting_not_login), text(main, R.id.tvAccount));

        click(main, R.id.loginButton);
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.buttonEmail);
        LoginEmailActivity email = next(LoginEmailActivity.class);
        click(email, R.id.buttonRegister);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.editAccount, EMAIL);
        type(register, R.id.editPassword1, "secret1");
        type(register, R.id.editPassword2, "secret1");
        click(register, R.id.buttonRegister);
        assertEquals(string(R.string.register_success), toast());
        // Registering closes the register screen without logging in; the e-mail screen beneath it
        // is reused below.
        assertTrue(register.isFinishing());
        assertFalse(Global.isLoggedIn());

        // The server's messages for an unknown e-mail and a wrong password
        type(email, R.id.editAccount, "nobody@example.com");
        // The same e-mail screen serves each attempt; only the field values change between them.
        type(email, R.id.editPassword, "secret1");
        click(email, R.id.buttonLogin);
        assertEquals("Unknown email", toast());
        type(email, R.id.editAccount, EMAIL);
        type(email, R.id.editPassword, "secret2");
        click(email, R.id.buttonLogin);
        assertEquals("Wrong password", toast());
        assertFalse(Global.isLoggedIn());

        type(email, R.id.editPassword, "secret1");
        click(email, R.id.buttonLogin);
        // The account is checked both in Global and in ConfigPrefs under "loginAccount".
        assertEquals(EMAIL, Global.INSTANCE.getLoginAccount());
        assertEquals(EMAIL, ConfigPrefs.getString("loginAccount", ""));
        assertTrue(email.isFinishing());
        // A successful e-mail login finishes both the e-mail screen and the login chooser under
        // it.
        assertTrue(login.isFinishing());
        assertEquals(EMAIL, text(main, R.id.tvAccount));
        // The local shelf went to the account's shelf on the server
        Reply<Bookshelf> shelf = new Reply<>();
        NovelModel.INSTANCE.loadBookshelf(shelf);
        boolean merged = false;
        // The |= keeps merged true once any book has id "b1", so the book's position on the shelf
        // does not matter.
        for (BookshelfBook b : shelf.get().getBooks()) merged |= "b1".equals(b.getId());
        assertTrue(merged);
    }

    @Test
    public void googleLogInThroughTheSdkThenLogOut() throws Exception {
        MainActivity main = meTab();
        click(main, R.id.loginButton);
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.buttonGoogle);
        // The sign-in screen, when the SDK shows it, picks the stand-in's account
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // getNextStartedActivityForResult gives null when the SDK started no screen; otherwise its
        // own intent is returned as an RESULT_OK result.
        if (asked != null) shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, asked.intent);
        // Sign-in finishes asynchronously, so the test waits on Global.isLoggedIn instead of
        // asserting at once.
        waitUntil("logged in", Global::isLoggedIn);
        assertEquals("Google User", Global.INSTANCE.getLoginAccount());
        assertTrue(CommonLogin.getInstance().isLogin());
        assertTrue(login.isFinishing());
        assertEquals("Google User", text(main, R.id.tvAccount));
        // Balance and shelf were refreshed as the new user
        assertTrue(DartMain.server().calls("-100025") > 0);
        assertTrue(DartMain.server().calls("-100001") > 0);
        // The server's current user id equals the app's login user id, so requests made after
        // sign-in carry the new user.
        assertEquals(Global.INSTANCE.getLoginUserId(), DartMain.server().userId());

        // While a user is logged in, the same button leads to a confirmation; once it is
        // confirmed, both the app and the server drop the user.
        click(main, R.id.loginButton);
        confirm(main);
        assertFalse(Global.isLoggedIn());
        assertNull(DartMain.server().userId());
        assertEquals(string(R.string.setting_not_login), text(main, R.id.tvAccount));
    }

    @Test
    public void refusedTokenExchangeLeavesTheUserLoggedOut() throws Exception {
        MainActivity main = meTab();
        click(main, R.id.loginButton);
        LoginActivity login = next(LoginActivity.class);
        // A Facebook token left from an earlier session, which the Enjoy server no longer takes
        AccessToken.setCurrentAccessToken(new AccessToken("stale", Long.MAX_VALUE));
        // The finally resets the static current token even when the wait fails, so later tests
        // start without one.
        try {
            click(login, R.id.buttonFacebook);
            waitUntil("refused", () -> string(R.string.login_failed).equals(toast()));
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
        assertFalse(Global.isLoggedIn());
        assertFalse(login.isFinishing());
        // No call with id "-100017" was made after the refusal.
        assertEquals(0, DartMain.server().calls("-100017"));
    }
}
