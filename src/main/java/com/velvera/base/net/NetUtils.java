/*
 * Holds one shared Gson instance, created lazily, and a helper that puts a PromptView with a name
 * and link onto the top activity's content area. addFloatingView checks a list payload, the
 * presence of a top activity, its content container and an existing prompt view, returning early
 * if any check fails. Any exception on the way is swallowed.
 */
package com.velvera.base.net;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.velvera.base.R;
import com.velvera.base.core.PromptView;

import java.util.List;

public class NetUtils {

    private static Gson gson;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (NetUtils.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

    public static void addFloatingView(@Nullable Object data) {
        //add floating view
        try {
            // Expects a list of at least two strings: element 0 is the name, element 1 the link;
            // anything else is ignored.
            if (data instanceof List) {
                // Erased generics make this cast unchecked; a non-string element fails at the get
                // calls below, and the catch swallows it.
                List<String> list = (List<String>) data;
                if (list.size() < 2) return;
                String name = list.get(0);
                String link = list.get(1);

                Activity activity = ActivityUtils.getTopActivity();
                if (activity == null) return;
                ViewGroup container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (container == null) return;
                // If a view with this id is already under the content container, nothing is added,
                // so repeated calls do not stack prompts.
                if (container.findViewById(R.id.prompt_view) != null) {
                    return;
                }
                // Built with the application context rather than the activity, then attached to
                // the activity's content container.
                PromptView pv = new PromptView(Utils.getApp(), name, link);
                container.addView(pv);
            }
        } catch (Throwable ignore) {
        }
    }
}
