package com.velvera.reader.best;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.milavel.north.MainActivity;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.reader.entity.GenderPrefsKt;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the store tests: a female reader on the store tab, and taps on what it shows. */
@Config(qualifiers = "w411dp-h1400dp")
public abstract class StoreTest extends AppTest {

    @Before
    public void femaleReader() {
        // The app applies its language once at start (recreating open screens); let that pass
        settle();
        // Set before any screen opens, so the store loads for this reader.
        GenderPrefsKt.setGender("2");
    }

    /** Runs the main looper, and its clock, until the screens and their lists have settled. */
    public static void settle() {
        // Moves the clock on by one second, so delayed posts run as well; idle() would leave them
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The main screen on the store tab, as MainActivity.launchTab(1) opens it. */
    protected static MainActivity openStore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    /** The store tab's page of the given type. */
    protected static <T extends Fragment> T page(FragmentActivity main, Class<T> type) {
        // "tab1" is the store tab's fragment tag. The error names the missing page type.
        Fragment store = main.getSupportFragmentManager().findFragmentByTag("tab1");
        for (Fragment f : store.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Taps the text shown under root: the nearest view that takes the tap gets the click. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so a hidden copy of the same text is never tapped.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // Depth first, so the first match in child order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The book titles a list shows, top to bottom. */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only laid-out rows count; the tall screen in @Config lets whole pages lay out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvTitle);
            // Rows without a visible title, such as headers and filters, are left out.
            if (title != null && title.getVisibility() == View.VISIBLE) titles.add(title.getText().toString());
        }
        return titles;
    }
}
