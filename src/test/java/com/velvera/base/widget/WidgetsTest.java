/*
 * Drives the shared controls and dialogs inside Robolectric activities and checks what each call
 * visibly does. A hand-built pull-to-refresh layout is dragged and released, and three dialog
 * types are shown through an activity's fragment manager and have their buttons clicked. Controls
 * made in code then have their state-list backgrounds inspected. Each show or click that posts
 * work is followed by idle() from AppTest, so fragment transactions and posted UI updates have run
 * before any view is read.
 */
package com.velvera.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.SwipeRefreshRecyclerView;

import com.milavel.north.ui.reader.widget.CornerLinearLayout;
import com.north.xstt.testing.AppTest;
import com.velvera.base.R;
import com.velvera.base.dialog.CommonCenterDialog;
import com.velvera.base.dialog.CommonDragDialog;
import com.velvera.base.dialog.TwoButtonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shared controls and dialogs, as a screen builds and a user taps them. */
public class WidgetsTest extends AppTest {

    /** The pull-to-refresh layout as its layout file inflates it. */
    static class Inflated extends SwipeRefreshLayout {
        /**
         * Held so the assertions can read the loading row's label and spinner directly.
         */
        final TextView text;
        final ProgressBar progress;

        /**
         * Builds the child tree by hand, with the ids the layout file uses: a loading row holding
         * a label and a spinner, plus the list. It then calls onFinishInflate as inflation would
         * once the children are attached.
         */
        Inflated(Context context) {
            super(context);
            LinearLayout loading = new LinearLayout(context);
            loading.setId(R.id.loading_view);
            text = new TextView(context);
            text.setId(R.id.tv_loading);
            progress = new ProgressBar(context);
            progress.setId(R.id.pb_loading);
            loading.addView(text);
            loading.addView(progress);
            SwipeRefreshRecyclerView list = new SwipeRefreshRecyclerView(context);
            list.setId(R.id.recycler_view);
            addView(loading);
            addView(list);
            onFinishInflate();
        }
    }

    @Test
    public void aFullPullAfterAnEarlierRefreshShowsTheProgressUntilLoaded() {
        Inflated layout = new Inflated(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        // A one-element array because the lambda can only capture an effectively final local; it
        // counts the refresh callbacks.
        int[] refreshes = {0};
        layout.setOnRefreshListener(() -> refreshes[0]++);
        // Hiding first and then idling gives the after-a-refresh state named by the test, with any
        // work posted by the hide done before the drag starts.
        layout.hideLoading();
        idle();
        // A drag of -400 and then a release is expected to act as a full pull: exactly one refresh
        // call, loading on, the spinner visible and the label reset to Loading…
        layout.onDrag(-400);
        layout.onRelease();
        assertEquals(1, refreshes[0]);
        assertTrue(layout.isLoading());
        assertEquals(View.VISIBLE, layout.progress.getVisibility());
        assertEquals("Loading…", layout.text.getText().toString());
    }

    @Test
    public void dialogButtonsReachTheirListenersAndCancelAloneCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One bundle of string resource ids, keyed title, content, no and yes, serves both the
        // center dialog and the drag dialog.
        Bundle texts = new Bundle();
        texts.putInt("title", R.string.title_notice);
        texts.putInt("content", R.string.no_data_tip);
        texts.putInt("no", R.string.cancel);
        texts.putInt("yes", R.string.confirm);
        // Taps are recorded in order, so the final equality also shows that no No callback fired
        // and that each Yes reached only its own listener.
        List<String> taps = new ArrayList<>();

        CommonCenterDialog center = new CommonCenterDialog();
        center.setArguments(texts);
        center.setListener(new CommonCenterDialog.CenterDialogListener() {
            @Override
            public void onNoClick() {
                taps.add("no");
            }

            @Override
            public void onYesClick() {
                taps.add("yes");
            }
        });
        center.show(activity.getSupportFragmentManager(), null);
        // Idling commits the show transaction; requireView throws if the dialog's view does not
        // exist yet.
        idle();
        center.requireView().findViewById(R.id.buttonYes).performClick();

        CommonDragDialog drag = new CommonDragDialog();
        drag.setArguments(texts);
        drag.setConfirmListener(() -> taps.add("confirm"));
        drag.show(activity.getSupportFragmentManager(), null);
        idle();
        drag.requireView().findViewById(R.id.buttonYes).performClick();
        idle();
        assertEquals(Arrays.asList("yes", "confirm"), taps);

        // Made without a listener, Cancel still closes the notice
        TwoButtonDialog notice = TwoButtonDialog.Companion.newInstance("Nothing to add", null, null, null);
        notice.show(activity.getSupportFragmentManager(), null);
        idle();
        notice.requireView().findViewById(R.id.tvCancel).performClick();
        idle();
        // isAdded being false after idle means the Cancel click removed the fragment from the
        // manager.
        assertFalse(notice.isAdded());
    }

    @Test
    public void controlsMadeInCodeAreUsableAndTheirPressedShadeFollowsTheFill() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CornerButton button = new CornerButton(activity);
        button.setText("OK");
        assertTrue(button.isEnabled());
        // A nonzero alpha means the text color the button has when made in code is not fully
        // transparent.
        assertTrue(Color.alpha(button.getCurrentTextColor()) > 0);

        CornerLinearLayout box = new CornerLinearLayout(activity);
        // Worked example: a fill of 0xFF3366CC gives a pressed shade of 0xC83366CC, the same RGB
        // with alpha lowered from 0xFF (255) to 0xC8 (200). The second fill checks that the shade
        // is worked out again: 0xFF00AA00 becomes 0xC800AA00.
        box.setNormalColor(0xFF3366CC);
        assertEquals(0xC83366CC, pressedColor(box));
        box.setNormalColor(0xFF00AA00);
        assertEquals(0xC800AA00, pressedColor(box));
        // Without the press effect the other setters still apply
        box.setPressedEffect(false);
        box.setCorner(8);
        box.setStrokeColor(Color.RED);
        box.setStrokeWidth(2);
        box.setPressedColor(Color.BLUE);
        // With the press effect off, the background is expected to hold a single state, and its
        // drawable carries the radius of 8 set after the effect was turned off.
        StateListDrawable background = (StateListDrawable) box.getBackground();
        assertEquals(1, background.getStateCount());
        assertEquals(8f, ((GradientDrawable) background.getStateDrawable(0)).getCornerRadius(), 0f);
    }

    private static int pressedColor(View view) {
        StateListDrawable background = (StateListDrawable) view.getBackground();
        // Finds the index of the drawable that matches a pressed-state spec; getColor returns the
        // fill as a ColorStateList, which is read through its default color.
        int pressed = background.findStateDrawableIndex(new int[]{android.R.attr.state_pressed});
        return ((GradientDrawable) background.getStateDrawable(pressed)).getColor().getDefaultColor();
    }
}
