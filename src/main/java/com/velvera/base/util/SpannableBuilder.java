/*
 * Builds styled text by appending plain or styled pieces to one SpannableStringBuilder in call
 * order. Instances come only from create(), and each append returns this so calls chain. Empty or
 * null text is skipped everywhere. Styled pieces get a text size taken from a dimension resource
 * and a colour, with optional fake bold. appendColorRes resolves a colour resource first and then
 * uses the same path. build returns the live builder.
 */
package com.velvera.base.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.blankj.utilcode.util.ColorUtils;

/**
 * 富文本生成类
 */
public class SpannableBuilder {

    private SpannableStringBuilder builder = new SpannableStringBuilder();

    private SpannableBuilder() {
    }

    public static SpannableBuilder create() {
        return new SpannableBuilder();
    }

    public SpannableBuilder append(CharSequence text) {
        // Null or empty text is dropped rather than appended.
        if (!TextUtils.isEmpty(text)) {
            builder.append(text);
        }
        return this;
    }

    public SpannableBuilder appendSized(int sizeId, int colorId, String text) {
        // colorId is passed straight through as an ARGB colour value; it is not resolved as a
        // resource here.
        return appendSized(sizeId, colorId, text, false);
    }

    public SpannableBuilder appendSized(int sizeId, @ColorInt int color, String text, boolean bold) {
        // Empty text returns early, so zero-length spans are never created.
        if (TextUtils.isEmpty(text)) return this;

        Spannable spannable = new SpannableString(text);
        // The size span is subclassed so the same span also turns on fake bold when the captured
        // bold flag is true, avoiding a separate style span.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AppContext.getContext().getResources().getDimensionPixelSize(sizeId)) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                if (bold) {
                    ds.setFakeBoldText(true);
                }
            }
        };
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // EXCLUSIVE_EXCLUSIVE spans do not grow when text is inserted at their edges, so later
        // pieces keep their own styles.
        spannable.setSpan(sizeSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannable);
        return this;
    }


    public SpannableBuilder appendColorRes(int sizeId, @ColorRes int colorId, String text) {
        return appendColorRes(sizeId, colorId, text, false);
    }

    public SpannableBuilder appendColorRes(int sizeId, @ColorRes int colorId, String text, boolean bold) {
        // ColorUtils turns the resource id into a colour int before the shared styling path runs.
        return appendSized(sizeId, ColorUtils.getColor(colorId), text, bold);
    }

    public CharSequence build() {
        // Returns the internal builder itself, so appends made after build also change the text
        // already handed out.
        return builder;
    }
}
