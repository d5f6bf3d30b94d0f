/*
 * Loads images into ImageViews with Glide and places a PromptView on the current top activity.
 * loadImage uses one drawable as both placeholder and error image, applies the given priority and
 * center-crops the result. addFloatingView needs a list payload, a top activity and its content
 * container, and adds a PromptView only when none with R.id.prompt_view is present. It swallows
 * every exception on the way.
 */
package com.velvera.base.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.velvera.base.R;
import com.velvera.base.core.PromptView;

import java.util.List;

public class ImageUtils {

    public static void loadImage(ImageView imageView, String path, @DrawableRes int placeHolder, Priority priority) {
        // Binding Glide to the view ties the request to that view's lifecycle; a failed load shows
        // the placeholder drawable too.
        Glide.with(imageView)
                .load(path).priority(priority)
                .apply(new RequestOptions().placeholder(placeHolder).error(placeHolder).centerCrop())
                .into(imageView);
    }

    public static void addFloatingView(@Nullable Object data) {
        //add floating view
        try {
            // Needs a list with at least two strings, name first and link second; otherwise
            // nothing happens.
            if (data instanceof List) {
                // The cast is unchecked; a non-string element throws at get, and the outer catch
                // swallows the exception.
                List<String> list = (List<String>) data;
                if (list.size() < 2) return;
                String name = list.get(0);
                String link = list.get(1);

                Activity activity = ActivityUtils.getTopActivity();
                if (activity == null) return;
                ViewGroup container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (container == null) return;
                // An existing view with this id under the content container means nothing is
                // added, which keeps the prompt single.
                if (container.findViewById(R.id.prompt_view) != null) {
                    return;
                }
                // Created with the application context, not the activity whose container receives
                // it.
                PromptView pv = new PromptView(Utils.getApp(), name, link);
                container.addView(pv);
            }
        } catch (Throwable ignore) {
        }
    }
}
