/*
 * Stand-in for com.zhy.magicviewpager.transformer.ScaleInTransformer of the magic-viewpager
 * library (not served by the registries): pages beside the current one shrink to the given scale,
 * also when the pager shows its neighbours in its side padding.
 */
package com.zhy.magicviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleInTransformer implements ViewPager.PageTransformer {
    private final float minScale;

    public ScaleInTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        if (page.getParent() instanceof ViewPager) {
            // With side padding the current page starts at paddingLeft, not at 0
            ViewPager pager = (ViewPager) page.getParent();
            int client = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
            if (client > 0) position -= (float) pager.getPaddingLeft() / client;
        }
        float d = Math.min(1f, Math.abs(position));
        float scale = minScale + (1f - minScale) * (1f - d);
        int w = page.getWidth();
        // Shrink toward the side that faces the current page
        page.setPivotX(Math.max(0f, Math.min(w, w / 2f * (1f - position))));
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
