package com.north.xstt.testing;

import android.content.SharedPreferences;
import android.os.Looper;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.velvera.base.net.ResponseObserver;
import com.velvera.base.util.ConfigPrefs;
import com.velvera.base.util.Global;
import com.velvera.reader.core.NovelModel;
import com.velvera.reader.entity.CollectManager;
import com.velvera.reader.entity.UserRef;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import link.enjoy.global.EnjoyGlobal;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import standin.dart.DartMain;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests. The app starts as it does on a device (its Application,
 * the Flutter bridge and the stand-in Dart side with its server); before each test the server
 * is reset, the "config" prefs, blankj's SPUtils and disk cache, the login and the shelf
 * manager's shelves are cleared, Rx's io work runs at once on the calling thread, and the
 * bridge is connected.
 * Results on the main thread (Rx's main scheduler, the channel's replies) wait on the main
 * looper: call {@link #idle()}, or use a {@link Reply} as the ResponseObserver of a server call
 * and read {@link Reply#get()} or {@link Reply#error()}. Seed or read the server's state through
 * {@code DartMain.server()}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void setUpApp() throws Exception {
        // Server calls subscribe on Rx's io scheduler; running it on the calling thread makes them
        // finish inside the call. Replies sent to the main thread still wait for the looper.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // Robolectric gives each test a new Application. blankj's utils need to be pointed at it
        // before SPUtils and CacheDiskUtils are used below.
        Utils.init(RuntimeEnvironment.getApplication());
        DartMain.reset();
        // The prefs helper keeps the file it opened first; empty it and let it open this app's
        Field prefs = ConfigPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // The old file is emptied with commit, which writes before it returns, so its values
        // cannot reach this test.
        if (prefs.get(null) != null) ((SharedPreferences) prefs.get(null)).edit().clear().commit();
        // Null makes the helper open the file again from this test's app.
        prefs.set(null, null);
        // The Enjoy SDK starts once a process, with the app of that time; each test's app starts it anew
        Field sdk = EnjoyGlobal.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        sdk.set(null, null);
        SPUtils.getInstance().clear();
        CacheDiskUtils.getInstance().clear();
        Global.clearLoginInfo();
        // The shelf manager is an object that outlives a test: empty its shelves
        CollectManager.INSTANCE.getLocalBookshelf().setBooks(null);
        CollectManager.INSTANCE.getLocalBookshelf().setFolders(null);
        CollectManager.INSTANCE.getBookshelf().setValue(null);
        // Runs what the clears above posted, so a test starts with nothing queued.
        idle();
    }

    @After
    public void tearDownApp() {
        // The io hook is global to Rx; reset it so it does not carry into tests outside this base.
        RxJavaHooks.reset();
    }

    /** Runs what waits on the main looper, including what that posts in turn. */
    public static void idle() {
        // Only tasks due now run; delayed posts wait until the clock is moved on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with the stand-in's password, saving the account as the log-in screen does. */
    public static void logIn(String email) {
        Reply<UserRef> login = new Reply<>();
        // get() fails the test on an error reply, so saveLoginInfo never gets a user from a failed
        // login.
        NovelModel.INSTANCE.loginWithEmail(email, "123456", login);
        Global.saveLoginInfo(email, login.get().getUserId());
    }

    /** A book as the shelf calls send it to the server. */
    public static Map<String, String> shelfEntry(String id, String title, String author) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("title", title);
        map.put("author", author);
        map.put("cover", "");
        return map;
    }

    /** A server call's observer that keeps what reached showData or showError. */
    public static class Reply<T> extends ResponseObserver<T> {
        /**
         * A separate flag, since a valid reply may carry null data.
         */
        private boolean answered;
        private T data;
        private Throwable error;

        @Override
        public void showData(T data) {
            this.data = data;
            answered = true;
        }

        @Override
        public void showError(Throwable t) {
            // A null error becomes an exception, so a non-null error always marks an error reply;
            // its message is then null.
            error = t == null ? new Exception() : t;
            answered = true;
        }

        /** Waits for the reply and returns its data; fails when an error came. */
        public T get() {
            // Both replies reach this observer through the main looper.
            idle();
            assertTrue("no reply", answered);
            if (error != null) throw new AssertionError("error reply: " + error.getMessage());
            return data;
        }

        /** Waits for the reply and returns the error's message; fails when data came. */
        public String error() {
            idle();
            assertTrue("no reply", answered);
            assertNotNull("expected an error", error);
            return error.getMessage();
        }
    }
}
