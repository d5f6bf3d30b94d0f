package com.milavel.north.ui;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.north.xstt.R;
import com.north.xstt.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The restore notice a host shows before importing an old shelf. */
public class RestoreDialogTest extends AppTest {

    /** A host of the test's own, as the dialog expects one. */
    public static class Host extends FragmentActivity implements RestoreDialog.RestoreCallback {
        /**
         * Counts confirmations so the test can tell one call from none or two.
         */
        int confirmed;

        @Override
        public void onRestoreConfirmed() {
            confirmed++;
        }
    }

    @Test
    public void confirmingClosesTheNoticeAndTellsTheHost() {
        // The app applies its language once at start, recreating open screens; let that pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RestoreDialog dialog = new RestoreDialog();
        dialog.show(host.getSupportFragmentManager(), null);
        // The dialog's view exists only after the show transaction runs.
        idle();

        // Only the button closes it
        assertFalse(dialog.isCancelable());
        TextView content = dialog.requireView().findViewById(R.id.tvContent);
        assertTrue(content.getText().toString().contains("存储空间"));
        assertEquals(0, host.confirmed);

        dialog.requireView().findViewById(R.id.button).performClick();
        idle();
        assertEquals(1, host.confirmed);
        assertNull(host.getSupportFragmentManager().findFragmentByTag(null));
        // No fragment of any tag remains: the dialog removed itself on the click.
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }
}
