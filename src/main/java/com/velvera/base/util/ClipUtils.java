/*
 * Static helpers built on the global context: one copies plain text to the system clipboard, and
 * the other lays a PromptView over the top activity's content frame.
 */
package com.velvera.base.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.velvera.base.R;
import com.velvera.base.core.PromptView;

import java.util.List;

public final class ClipUtils {

    private ClipUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyText(CharSequence text) {
        // Gets the clipboard service through AppContext, so AppContext.setContext must already
        // have run.
        final ClipboardManager clipboard = (ClipboardManager) AppContext.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 显示提示通知
     */
    public static void showNotice(@Nullable Object noticeObj) {
        // Every failure is swallowed by the catch, including a ClassCastException from a
        // non-String entry.
        try {
            // Any input that is not a List with at least two entries is ignored; the first two
            // entries are cast to String and passed to PromptView.
            if (!(noticeObj instanceof List)) return;
            List noticeList = (List) noticeObj;
            if (noticeList.size() < 2) return;
            Activity activity = ActivityUtils.getTopActivity();
            if (activity == null) return;
            ViewGroup frameLayout = activity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            if (frameLayout == null) return;
            // A prompt is added only when the content frame holds no view with the prompt_view id
            // yet.
            if (frameLayout.findViewById(R.id.prompt_view) == null) {
                PromptView promptView = new PromptView(Utils.getApp(),
                        (String) noticeList.get(0), (String) noticeList.get(1));
                frameLayout.addView(promptView);
            }
        } catch (Throwable ignored) {
        }
    }
}
