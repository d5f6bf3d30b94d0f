package com.north.xstt.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.north.xstt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.appsflyer.AppsFlyerStandIn;
import standin.dart.DartMain;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): runs the launcher activity in Robolectric with the
 * stand-ins and prints, screen by screen, what a user sees. Not a test: its name keeps it out of
 * the normal test run. Options, as system properties:
 * -Dlanguage=en|zh_CN|zh_TW and -Dgender=male|female (the first-run choice),
 * -Dtab=bookshelf|store|me (the tab to open; each in turn without it), -Dlaunches=N (start the
 * app N times), -Dlink=detail|reader with -Dbook=ID and/or -Dchannel=NAME (a deep link handed to
 * the AppsFlyer stand-in at launch), -DpayMode=0|1 and -Dprompt=TEXT (calls "216" and "206" from
 * the Flutter side, once the main screen shows). What the libraries write to System.err (stack traces that they or the app catch
 * and print, such as the server time sync failing offline, Robolectric's resource warnings) goes
 * to target/start-app.log.
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class StartApp {
    private static final String LOG = "target/start-app.log";
    /**
     * How long waitForNext waits for the app to start another screen before it takes the launch as
     * settled.
     */
    private static final long WAIT_MS = 15000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // The Enjoy SDK's server stand-in, for log-in and payments; the book server runs in the app
        standin.enjoy.EnjoyServerStandIn.start();
        // One launch when the option is not given; a value that is not a number fails the run
        // here.
        int launches = Integer.parseInt(System.getProperty("launches", "1"));
        for (int i = 1; i <= launches; i++) {
            System.out.println("\n######## launch " + i);
            launch(i, launches);
            // Closes this launch's screens, as leaving the app does, before the next one
            for (ActivityController<? extends Activity> screen : screens) {
                try {
                    // A controller whose screen finished itself throws here, and the catch below
                    // skips it.
                    screen.pause().stop().destroy();
                } catch (RuntimeException finishedAlready) {
                    // a screen that closed itself
                }
            }
            // Cleared so the next launch's backToMain looks only at that launch's screens.
            screens.clear();
        }
        System.out.println("\n(library messages: " + LOG + ")");
    }

    /** Robolectric's runner, with System.err sent to the log before Robolectric starts. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            // The redirect runs as the argument to super, the only way code can run before the
            // RobolectricTestRunner constructor.
            super(quiet(test));
        }

        private static Class<?> quiet(Class<?> test) {
            try {
                // Autoflush is on, so each message reaches the file as it is written.
                System.setErr(new PrintStream(new FileOutputStream(LOG), true, "UTF-8"));
            } catch (IOException e) {
                // Without the log, library messages stay on System.err and the run goes on.
                System.out.println("(no log: " + e + ")");
            }
            return test;
        }
    }

    private void launch(int launch, int launches) throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolves the launcher activity from the manifest, as a home screen would; the first
        // match is used.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(home, 0);
        Class<? extends Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity top = open(home.setClassName(app, launcher.getName()), launcher);
        // The link goes only with the first launch, so later launches are plain reopenings.
        if (launch == 1) deliverLink();
        // Follows the screens the app opens, answering the first-run setup on the way
        for (List<Intent> started = waitForNext(); !started.isEmpty(); started = waitForNext()) {
            for (Intent next : started) {
                top = open(next, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
                // Only the setup screen without a visible back button is answered; the same list
                // shown with a back button is left alone.
                if (top.findViewById(R.id.rvLanguage) != null && top.findViewById(R.id.ivBack).getVisibility() != View.VISIBLE) {
                    chooseSetup(top);
                }
            }
        }
        if (DartMain.server().getChannel() != null) {
            System.out.println("\n(channel reported to the server: " + DartMain.server().getChannel() + ")");
        }
        // Every launch but the last passes true, so an open reader stays open for the next launch.
        Activity main = backToMain(top, launch < launches);
        // Null when a screen would not close or the reader was left open; the Flutter calls and
        // the tabs are then skipped.
        if (main == null) return;
        if (System.getProperty("payMode") != null) {
            System.out.println("\n> the Flutter side sends pay mode " + System.getProperty("payMode"));
            DartMain.sendPayMode(Integer.parseInt(System.getProperty("payMode")));
        }
        if (System.getProperty("prompt") != null) {
            System.out.println("\n> the Flutter side sends a floating prompt");
            DartMain.sendPrompt(System.getProperty("prompt"), "https://example.com/north");
        }
        String tab = System.getProperty("tab");
        // Without -Dtab, every tab is visited in turn.
        String[] tabs = tab != null ? new String[]{tab} : new String[]{"bookshelf", "store", "me"};
        for (String name : tabs) {
            // Any name other than me or store opens the bookshelf tab.
            int id = name.equals("me") ? R.id.tabMe : name.equals("store") ? R.id.tabStore : R.id.tabBookshelf;
            System.out.println("> tap " + ((TextView) main.findViewById(id)).getText());
            main.findViewById(id).performClick();
            settle();
            print("Tab " + name, main);
        }
    }

    // A deep link from the run's options, handed to the AppsFlyer stand-in as the app starts
    private static void deliverLink() {
        String link = System.getProperty("link");
        // Nothing is delivered unless a link or a channel is given.
        if (link == null && System.getProperty("channel") == null) return;
        Map<String, String> values = new HashMap<>();
        if (link != null) values.put("deep_link_value", link);
        // The book id, b1 unless given, goes only with a link.
        if (link != null) values.put("id", System.getProperty("book", "b1"));
        if (System.getProperty("channel") != null) values.put("channel", System.getProperty("channel"));
        System.out.println("\n> a deep link arrives: " + values);
        AppsFlyerStandIn.deliver(values);
    }

    // Leaves the screens opened on top of the main screen as a user would: "Later" on the update
    // screen, else Back; null when a screen stays. With a later launch to come, an open reader is
    // left open, as a user leaves the app mid-book
    private Activity backToMain(Activity top, boolean again) {
        // The main screen is the one with the tab bar.
        while (top.findViewById(R.id.llTabs) == null) {
            if (again && top.getClass().getSimpleName().equals("ReaderActivity")) {
                System.out.println("> leave the app with the book open");
                return null;
            }
            View later = top.findViewById(R.id.btCancel);
            if (later != null && later.isShown()) {
                // The printed label is the Later button's first child.
                System.out.println("> tap " + ((TextView) ((ViewGroup) later).getChildAt(0)).getText());
                later.performClick();
            } else {
                System.out.println("> back");
                top.onBackPressed();
            }
            settle();
            // A screen still open after the tap or Back stays on top; it is printed and the walk
            // stops.
            if (!top.isFinishing()) {
                print(top.getClass().getSimpleName(), top);
                return null;
            }
            top = null;
            // The new top is the last opened screen that is not finishing.
            for (ActivityController<? extends Activity> screen : screens) {
                if (!screen.get().isFinishing()) top = screen.get();
            }
            if (top == null) return null;
            print("Back to " + top.getClass().getSimpleName(), top);
        }
        return top;
    }

    private void chooseSetup(Activity setup) {
        String language = System.getProperty("language", "en");
        String name = language.equals("zh_CN") ? "中文（简体）" : language.equals("zh_TW") ? "中文（繁體）" : "English";
        System.out.println("> choose " + name);
        clickItem(setup.findViewById(R.id.rvLanguage), name);
        // The gender list rebinds in the language chosen
        settle();
        // Index 1 of the gender list for female, 0 for anything else, including no option.
        int gender = "female".equals(System.getProperty("gender")) ? 1 : 0;
        RecyclerView genders = setup.findViewById(R.id.rvGender);
        System.out.println("> choose " + ((TextView) genders.getChildAt(gender).findViewById(R.id.tvName)).getText());
        genders.getChildAt(gender).findViewById(R.id.background).performClick();
        settle();
        System.out.println("> tap " + ((TextView) setup.findViewById(R.id.buttonDone)).getText());
        setup.findViewById(R.id.buttonDone).performClick();
        settle();
    }

    private static void clickItem(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            // contentEquals compares against the CharSequence the view holds. With no match,
            // nothing is clicked.
            if (name != null && text.contentEquals(name.getText())) {
                list.getChildAt(i).findViewById(R.id.background).performClick();
                return;
            }
        }
    }

    private Activity open(Intent intent, Class<? extends Activity> type) {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create();
        // As on a device, a screen that finishes in onCreate is not started or resumed
        if (!screen.get().isFinishing()) screen.start().postCreate(null).resume().visible();
        // Kept even when it finished in onCreate, so the closing loop in start() sees every
        // screen.
        screens.add(screen);
        Activity activity = screen.get();
        settle();
        print(type.getSimpleName(), activity);
        return activity;
    }

    // The next screens the app starts, in the order started, waiting for the stand-ins' answers;
    // empty when none comes
    private List<Intent> waitForNext() throws InterruptedException {
        List<Intent> started = new ArrayList<>();
        long end = System.currentTimeMillis() + WAIT_MS;
        // Stops at the first round that finds any screen, so screens started together come back in
        // one list.
        while (started.isEmpty() && System.currentTimeMillis() < end) {
            settle();
            // Robolectric hands the last started first
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                // Inserting at the front turns Robolectric's last-first order into start order.
                started.add(0, next);
            }
            if (started.isEmpty()) Thread.sleep(50);
        }
        return started;
    }

    // Lets the main looper run what the stand-ins post back, until it stays idle for a while
    private static void settle() {
        // Always 20 rounds of idling and 25 ms sleeps, about half a second, whether or not work
        // arrives. Work posted during a sleep runs in the next round, and an interrupt ends the
        // loop early.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("\n==== " + title + " ====");
        printViews(activity.getWindow().getDecorView(), "");
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    System.out.println("  [dialog]");
                    printViews(((DialogFragment) f).getDialog().getWindow().getDecorView(), "    ");
                }
            }
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // blankj's toasts carry their text in their own view
        Toast latest = ShadowToast.getLatestToast();
        // The message view is read only when Robolectric has no text for the latest toast.
        if (toast == null && latest != null && latest.getView() != null) {
            toast = ((TextView) latest.getView().findViewById(android.R.id.message)).getText();
        }
        if (toast != null) System.out.println("  [toast] " + toast);
        // Reset so the next print shows only toasts raised after this one.
        ShadowToast.reset();
    }

    private static void printViews(View view, String indent) {
        // A view that is not VISIBLE hides its whole subtree, as on screen.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == R.id.prompt_view) System.out.println(indent + "[floating prompt]");
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An empty field prints its hint, in brackets to tell it from plain text.
            System.out.println(indent + "[" + (edit.length() > 0 ? edit.getText() : edit.getHint()) + "]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text that is empty after trimming is left out.
            if (text != null && text.toString().trim().length() > 0) System.out.println(indent + text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // List rows get a "- " mark, and a nested list adds one more.
            String inner = view instanceof RecyclerView ? indent + "- " : indent;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), inner);
            }
        }
    }
}
