/*
 * Looks up the title and back views once when built and keeps them; a null root gives a wrapper
 * whose methods do nothing. The back handler finds the activity from the tapped view's context at
 * click time instead of holding one.
 */
package com.velvera.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.velvera.base.R;

/**
 * Wraps a title bar view: its iv_back closes the activity and its tv_title shows the title. Bars
 * without these views are only shown or hidden.
 */
public class TitleBarView {
    private final View root;
    private final TextView titleView;

    public TitleBarView(View root) {
        this.root = root;
        titleView = root == null ? null : root.findViewById(R.id.tv_title);
        View back = root == null ? null : root.findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(v -> {
                // A view's context may be a wrapper around the activity, so the chain is walked
                // rather than cast directly.
                Activity activity = findActivity(v.getContext());
                if (activity != null) {
                    activity.finish();
                }
            });
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps one ContextWrapper layer per pass; a ContextThemeWrapper around an activity
        // yields that activity on the second pass, while an application context ends in null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void hide() {
        // Hides the bar only; the title text is kept.
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }
}
