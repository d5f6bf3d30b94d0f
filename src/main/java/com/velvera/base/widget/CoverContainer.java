/*
 * A card that draws a rounded outline in the theme divider color on top of its content. Each
 * constructor prepares a 3-pixel stroke paint, and onDrawForeground paints the border after the
 * card's content so the outline is not covered by children.
 */
package com.velvera.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.velvera.base.R;

public class CoverContainer extends CardView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public CoverContainer(@NonNull Context context) {
        super(context);
        initPaint(context);
    }

    public CoverContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CoverContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(@NonNull Context context){
        // Clears the will-not-draw flag so the framework runs this view's own drawing pass, which
        // includes onDrawForeground.
        setWillNotDraw(false);
        paint.setColor(context.getResources().getColor(R.color.theme_divider));
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (Build.VERSION.SDK_INT >= 21) {
            // The corner radii come from getRadius, so the outline follows the card's corners.
            // This drawRoundRect overload with four coordinates needs API 21.
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), getRadius(), getRadius(), paint);
        }
    }
}
