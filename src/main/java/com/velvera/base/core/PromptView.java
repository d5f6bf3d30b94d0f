/*
 * Draws a full-screen white prompt by hand on a Canvas: an icon, a bold title, a centred message
 * that ends with the given link in the accent colour, a filled first button, and a text-only
 * second button beneath it. The message is centred vertically, and everything else is placed from
 * its height: the title and icon stack above it and the buttons sit below. Each draw pass writes
 * the button bounds into two arrays, and onTouchEvent reads those arrays for hit-testing, so taps
 * can only match after a draw. The first button opens the link and the second copies it with a
 * toast.
 */
package com.velvera.base.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.velvera.base.R;
import com.velvera.base.util.ClipUtils;
import com.velvera.base.util.CommonExtKt;
import com.velvera.base.util.SpannableBuilder;

/**
 * Full-screen view showing an icon, a title, a message and two text buttons.
 */
public class PromptView extends View {
    private final TextPaint textPaint;
    private final Bitmap icon;
    /**
     * Button bounds are stored as left, top, right, bottom in view pixels. They are rewritten on
     * every draw and read by touch handling, and they stay all zero until the first draw.
     */
    private final float[] firstButtonRect = new float[4];
    private final float[] secondButtonRect = new float[4];
    private final CharSequence message;
    private final String title;
    private final String buttonText;
    private final String secondaryButtonText;
    private final String targetUrl;
    /**
     * Pixel size of one dp, so each "n * density" below converts n dp to pixels.
     */
    private final float density;
    private final int accentColor;
    /**
     * Total horizontal margin for the text layouts, which are this much narrower than the view and
     * shifted by half of it. At density 3 this is 180 px, giving a 900 px layout inset 90 px on
     * each side of a 1080 px view.
     */
    private final int sidePadding;
    /**
     * Set on ACTION_DOWN and checked on ACTION_UP, so a click needs both the press and the release
     * inside the same button.
     */
    private boolean firstPressed;
    private boolean secondPressed;

    public PromptView(Context context, String name, String link) {
        super(context);
        setId(R.id.prompt_view);
        accentColor = Color.parseColor("#D81E06");
        SpannableBuilder builder = SpannableBuilder.create();
        builder.append(name);
        builder.append(CommonExtKt.getStringRes(R.string.prompt_message));
        // The link is appended last, after the name and the fixed message text, at 15dp and in the
        // accent colour.
        builder.appendSized(R.dimen.dp15, accentColor, link);
        message = builder.build();
        // The first button opens this same link and the second copies it.
        targetUrl = link;
        density = CommonExtKt.getDimenPixelSize(R.dimen.dp1);
        icon = ImageUtils.getBitmap(R.mipmap.prompt_icon);
        sidePadding = (int) (60 * density);
        title = CommonExtKt.getStringRes(R.string.prompt_title);
        buttonText =
                CommonExtKt.getStringRes(R.string.prompt_button);
        secondaryButtonText =
                CommonExtKt.getStringRes(R.string.prompt_secondary_button);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // StaticLayout.Builder exists only from API 23, so older devices take the
        // constructor-based copy of the same drawing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawContent(canvas);
        } else {
            drawContentLegacy(canvas);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void drawContent(Canvas canvas) {
        // Paired with the restore after the title, this undoes both translations so the icon and
        // buttons are drawn in plain view coordinates.
        canvas.save();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(15 * density);
        textPaint.setColor(CommonExtKt.getColor(R.color._999999));
        textPaint.setFakeBoldText(false);
        StaticLayout descLayout =
                StaticLayout.Builder.obtain(message, 0, message.length(), textPaint
                        , getWidth() - sidePadding).setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing(0, 1.2f).build();
        // Centres the message vertically; the title, icon and buttons are all positioned from this
        // offset.
        float deltaY = (getHeight() - descLayout.getHeight()) / 2f;
        canvas.translate(sidePadding / 2f, deltaY);
        descLayout.draw(canvas);

        textPaint.setTextSize(18 * density);
        textPaint.setColor(CommonExtKt.getColor(R.color._333333));
        textPaint.setFakeBoldText(true);
        StaticLayout titleLayout =
                StaticLayout.Builder.obtain(title, 0, title.length(), textPaint,
                        getWidth() - sidePadding).setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        // Puts the title's bottom 20dp above the message's top.
        float titleY = deltaY - 20 * density - titleLayout.getHeight();
        // The canvas already sits at deltaY, so moving by the difference lands the origin at
        // titleY.
        canvas.translate(0, titleY - deltaY);
        titleLayout.draw(canvas);
        canvas.restore();

        // Centres the icon horizontally with its bottom 10dp above the title's top.
        canvas.drawBitmap(icon, (getWidth() - icon.getWidth()) / 2f,
                titleY - icon.getHeight() - 10 * density, textPaint);

        float buttonWidth = getWidth() / 2f;
        float buttonHeight = 44 * density;
        float topPadding = 20 * density;
        // The message bottom is (height + descHeight) / 2, and the first button starts 20dp below
        // it.
        float top = (getHeight() + descLayout.getHeight()) / 2f + topPadding;
        float corner = 6 * density;
        // The button is half the view width and centred, so for a 1080 px view it spans 270 to
        // 810.
        firstButtonRect[0] = (getWidth() - buttonWidth) / 2;
        firstButtonRect[1] = top;
        firstButtonRect[2] = (getWidth() + buttonWidth) / 2;
        firstButtonRect[3] = top + buttonHeight;
        textPaint.setColor(accentColor);
        canvas.drawRoundRect(firstButtonRect[0], firstButtonRect[1],
                firstButtonRect[2], firstButtonRect[3], corner, corner, textPaint);
        int midX = getWidth() / 2;
        float midY = top + buttonHeight / 2;
        // The label size is set before the font metrics are read, so both labels are centred; the
        // same metrics are reused for the second label's baseline.
        textPaint.setTextSize(15 * density);
        textPaint.setFakeBoldText(false);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Puts the text box's vertical centre on the truncated midY. With top -30, bottom 8 and
        // midY 544.4, the baseline is 544 + 19 - 8 = 555.
        float baseline = (int) midY + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * density);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(buttonText, midX, baseline, textPaint);

        // The second button sits right below the first one and only its label is drawn
        float secondTop = firstButtonRect[3];
        baseline = (int) (buttonHeight / 2 + secondTop) + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        // This rectangle only defines the second button's touch area, sharing the first button's
        // horizontal span.
        secondButtonRect[0] = firstButtonRect[0];
        secondButtonRect[1] = secondTop;
        secondButtonRect[2] = firstButtonRect[2];
        secondButtonRect[3] = secondTop + buttonHeight;
        textPaint.setColor(accentColor);
        canvas.drawText(secondaryButtonText, midX, baseline, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both flags are recomputed on every press, which clears any state left from an
                // earlier gesture.
                firstPressed = isInsideRect(event, firstButtonRect);
                secondPressed = isInsideRect(event, secondButtonRect);
                break;
            case MotionEvent.ACTION_UP:
                // A click needs the release inside the same button that was pressed, and the first
                // button is checked first.
                if (firstPressed && isInsideRect(event, firstButtonRect)) {
                    onFirstButtonClick();
                } else if (secondPressed && isInsideRect(event, secondButtonRect)) {
                    onSecondButtonClick();
                }
                break;
        }
        // Returning true for every event keeps the whole gesture in this view, including taps
        // outside the buttons, so nothing beneath it receives them.
        return true;
    }

    private void onFirstButtonClick() {
        CommonExtKt.openUrl(targetUrl);
    }

    private void onSecondButtonClick() {
        ToastUtils.showShort(R.string.prompt_copied);
        ClipUtils.copyText(targetUrl);
    }

    private boolean isInsideRect(MotionEvent event, float[] rect) {
        try {
            // Bounds are inclusive on all four sides, so a touch exactly on an edge counts as
            // inside.
            return event.getX() >= rect[0] && event.getX() <= rect[2] && event.getY() >= rect[1] && event.getY() <= rect[3];
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Mirrors drawContent for pre-API 23 devices using the StaticLayout constructor. Unlike the
     * builder path, the title layout here also gets 1.2 line spacing, so a multi-line title stands
     * slightly taller.
     */
    private void drawContentLegacy(Canvas canvas) {
        canvas.save();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(15 * density);
        textPaint.setColor(CommonExtKt.getColor(R.color._999999));
        textPaint.setFakeBoldText(false);
        StaticLayout descLayout =
                new StaticLayout(message, textPaint, getWidth() - sidePadding,
                        Layout.Alignment.ALIGN_CENTER, 1.2f, 0f, false);
        float deltaY = (getHeight() - descLayout.getHeight()) / 2f;
        canvas.translate(sidePadding / 2f, deltaY);
        descLayout.draw(canvas);

        textPaint.setTextSize(18 * density);
        textPaint.setColor(CommonExtKt.getColor(R.color._333333));
        textPaint.setFakeBoldText(true);
        StaticLayout titleLayout =
                new StaticLayout(title, textPaint, getWidth() - sidePadding,
                        Layout.Alignment.ALIGN_CENTER, 1.2f, 0f, false);
        float titleY = deltaY - 20 * density - titleLayout.getHeight();
        canvas.translate(0, titleY - deltaY);
        titleLayout.draw(canvas);
        canvas.restore();

        canvas.drawBitmap(icon, (getWidth() - icon.getWidth()) / 2f,
                titleY - icon.getHeight() - 10 * density, textPaint);

        float buttonWidth = getWidth() / 2f;
        float buttonHeight = 44 * density;
        float topPadding = 20 * density;
        float top = (getHeight() + descLayout.getHeight()) / 2f + topPadding;
        float corner = 6 * density;
        firstButtonRect[0] = (getWidth() - buttonWidth) / 2;
        firstButtonRect[1] = top;
        firstButtonRect[2] = (getWidth() + buttonWidth) / 2;
        firstButtonRect[3] = top + buttonHeight;
        textPaint.setColor(accentColor);
        // Uses the RectF overload, since the float-argument drawRoundRect needs API 21.
        canvas.drawRoundRect(new RectF(firstButtonRect[0], firstButtonRect[1],
                firstButtonRect[2], firstButtonRect[3]), corner, corner, textPaint);
        int midX = getWidth() / 2;
        float midY = top + buttonHeight / 2;
        // As in drawContent, these metrics come from the label-sized paint and serve both labels.
        textPaint.setTextSize(15 * density);
        textPaint.setFakeBoldText(false);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = (int) midY + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * density);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(buttonText, midX, baseline, textPaint);

        // The second button sits right below the first one and only its label is drawn
        float secondTop = firstButtonRect[3];
        // Centres the second label in a button-high band that starts at the first button's bottom,
        // reusing the label metrics read above.
        baseline = (int) (buttonHeight / 2 + secondTop) + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        secondButtonRect[0] = firstButtonRect[0];
        secondButtonRect[1] = secondTop;
        secondButtonRect[2] = firstButtonRect[2];
        secondButtonRect[3] = secondTop + buttonHeight;
        textPaint.setColor(accentColor);
        canvas.drawText(secondaryButtonText, midX, baseline, textPaint);
    }
}
