/*
 * Draws a LinearLayout background from XML attributes: a rounded shape that can have a border and
 * a gradient fill, plus a pressed variant and a greyed disabled variant. The three-argument
 * constructor reads the attributes into fields and then builds three GradientDrawables from them.
 * refreshBackground then installs either a pressed/normal StateListDrawable and enables the view,
 * or the disabled shape and disables the view. Each public setter updates a field, patches the
 * existing drawables and calls refreshBackground again, so the setters rely on the constructor
 * having built the drawables first.
 */
package com.milavel.north.ui.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.north.xstt.R;

public class CornerLinearLayout extends LinearLayout {
    private GradientDrawable disabledDrawable;
    private boolean clickable;

    /**
     * Per-corner radii in pixels; as soon as any of the four is non-zero, they replace
     * cornerRadius on every shape.
     */
    private float topLeftRadius;

    private boolean pressEffect=true;

    private float topRightRadius;

    private float bottomRightRadius;

    private float bottomLeftRadius;

    private int disabledColor;

    private float cornerRadius;

    private GradientDrawable normalDrawable;

    private GradientDrawable pressedDrawable;

    /**
     * In normalColor, pressedColor and the two gradient colors, -1 marks a value that was not set.
     */
    private int normalColor;

    private int pressedColor;

    private float strokeWidth;

    /**
     * Defaults to 0, which with strokeWidth 0 draws no border; a non-zero value also decides where
     * updatePressedDrawable takes its tint from.
     */
    private int strokeColor;

    private int gradientStartColor;

    private int gradientEndColor;

    public CornerLinearLayout(Context context) {
        this(context, null);
    }


    /**
     * Used when clickable is false, and the view is disabled along with it.
     */
    private void showDisabledBackground() {
        setBackground(disabledDrawable);
        setEnabled(false);
    }


    // Without an explicit pressed color, derive one from the stroke color (for transparent fills) or the fill color.
    private void updatePressedDrawable() {
        if (pressEffect && pressedDrawable != null) {
            if (pressedColor == -1) {
                // Both -1 (unset) and 0 (fully transparent) count as no visible fill. Example:
                // normalColor 0 with an opaque red stroke gives a pressed fill of red at alpha 50.
                boolean lightnessColor = normalColor == -1 || normalColor == 0;
                if (lightnessColor && strokeColor != 0) {
                    applyPressedTint(true, strokeColor);
                    return;
                }
                applyPressedTint(false, normalColor);
            } else {
                pressedDrawable.setColor(pressedColor);
            }
        }
    }


    private void buildDrawables() {
        normalDrawable = new GradientDrawable();
        pressedDrawable = new GradientDrawable();
        disabledDrawable = new GradientDrawable();

        // Both gradient ends must be set. The start color then stands in as normalColor, so the
        // derived pressed tint is taken from it.
        boolean hasGradient = gradientStartColor != -1 && gradientEndColor != -1;

        if (hasGradient) {
            normalColor = gradientStartColor;
            normalDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            normalDrawable.setColors(new int[]{gradientStartColor, gradientEndColor});
        } else {
            normalDrawable.setColor(normalColor);
        }

        disabledDrawable.setColor(disabledColor);
        normalDrawable.setCornerRadius(cornerRadius);
        disabledDrawable.setCornerRadius(cornerRadius);

        if (pressEffect) {
            pressedDrawable = new GradientDrawable();
            pressedDrawable.setStroke((int) strokeWidth, strokeColor);
            updatePressedDrawable();
            pressedDrawable.setCornerRadius(cornerRadius);
        }
        // setCornerRadii overrides the uniform radius set above, so per-corner values win as soon
        // as any one of them is non-zero.
        boolean hasIndividualCorner = topLeftRadius != 0 || topRightRadius != 0
                || bottomRightRadius != 0 || bottomLeftRadius != 0;

        if (hasIndividualCorner) {
            // Each corner takes an x and a y radius, in the order top-left, top-right,
            // bottom-right, bottom-left.
            float[] corners = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
            normalDrawable.setCornerRadii(corners);
            pressedDrawable.setCornerRadii(corners);
            disabledDrawable.setCornerRadii(corners);
        }
        // The stroke width is cut to whole pixels, so 1.5px draws as 1px.
        normalDrawable.setStroke((int) strokeWidth, strokeColor);
        pressedDrawable.setStroke((int) strokeWidth, strokeColor);
        refreshBackground();
    }


    private void refreshBackground() {
        if (clickable) {
            showStateBackground();
        } else {
            showDisabledBackground();
        }
    }


    public boolean getIsClickable() {
        return clickable;
    }


    public void setCorner(float radius) {
        this.cornerRadius = radius;
        // The uniform radius is applied only while no per-corner radius is set, because
        // setCornerRadius would discard those radii. It is still stored, because setPressedEffect
        // reads it when it rebuilds the pressed shape.
        if (topLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0 && bottomLeftRadius == 0) {
            normalDrawable.setCornerRadius(radius);
            if (pressedDrawable != null) {
                pressedDrawable.setCornerRadius(radius);
            }
            disabledDrawable.setCornerRadius(radius);
        }
        refreshBackground();
    }


    /**
     * Switches between the state background and the disabled one, and sets the enabled flag to
     * match.
     */
    public void setIsClickable(boolean clickable) {
        this.clickable = clickable;
        refreshBackground();
    }


    /**
     * While pressedColor is -1, the pressed tint is recomputed from the new color; otherwise the
     * pressed shape keeps its explicit color.
     */
    public void setNormalColor(@ColorInt int color) {
        this.normalColor = color;
        normalDrawable.setColor(color);
        updatePressedDrawable();
        refreshBackground();
    }


    /**
     * Any value other than -1 stops updatePressedDrawable from deriving the tint from later normal
     * colors.
     */
    public void setPressedColor(int color) {
        this.pressedColor = color;
        if (pressedDrawable != null) {
            pressedDrawable.setColor(color);
        }
        refreshBackground();
    }


    /**
     * Rebuilds the pressed shape from the current stroke and radii, or drops it, then reinstalls
     * the background.
     */
    public void setPressedEffect(boolean enable) {
        if (enable) {
            pressedDrawable = new GradientDrawable();
            pressedDrawable.setStroke((int) strokeWidth, strokeColor);
            updatePressedDrawable();
            pressedDrawable.setCornerRadius(cornerRadius);
            if (topLeftRadius != 0 || topRightRadius != 0 || bottomRightRadius != 0 || bottomLeftRadius != 0) {
                pressedDrawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                        bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
            }
        } else {
            pressedDrawable = null;
        }
        this.pressEffect = enable;
        refreshBackground();
    }


    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        this.normalDrawable.setStroke((int) strokeWidth, this.strokeColor);
        if (this.pressedDrawable != null) {
            this.pressedDrawable.setStroke((int) strokeWidth, this.strokeColor);
        }
        refreshBackground();
    }


    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.normalDrawable.setStroke((int) strokeWidth, this.strokeColor);
        if (this.pressedDrawable != null) {
            this.pressedDrawable.setStroke((int) strokeWidth, this.strokeColor);
        }
        refreshBackground();
    }

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first, since buildDrawables works only from the fields.
        loadAttributes(attrs);
        buildDrawables();
    }


    private void loadAttributes(AttributeSet attrs) {
        // A null set (a layout made in code) reads the defaults below.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CornerLinearLayout);
        // Missing colors fall back to -1, so the code can tell them apart from a color that was
        // set.
        normalColor = typedArray.getColor(R.styleable.CornerLinearLayout_normal_color, -1);
        gradientStartColor = typedArray.getColor(R.styleable.CornerLinearLayout_gradient_start_color, -1);
        gradientEndColor = typedArray.getColor(R.styleable.CornerLinearLayout_gradient_end_color, -1);
        pressedColor = typedArray.getColor(R.styleable.CornerLinearLayout_pressed_color, -1);
        strokeWidth = typedArray.getDimension(R.styleable.CornerLinearLayout_stroke_width, 0f);
        strokeColor = typedArray.getColor(R.styleable.CornerLinearLayout_stroke_color, 0);
        cornerRadius = typedArray.getDimension(R.styleable.CornerLinearLayout_corner, 0f);
        topLeftRadius = typedArray.getDimension(R.styleable.CornerLinearLayout_corner_lt, 0f);
        topRightRadius = typedArray.getDimension(R.styleable.CornerLinearLayout_corner_rt, 0f);
        bottomRightRadius = typedArray.getDimension(R.styleable.CornerLinearLayout_corner_rb, 0f);
        bottomLeftRadius = typedArray.getDimension(R.styleable.CornerLinearLayout_corner_lb, 0f);
        // Defaults to true, so a layout with no attributes gets the pressed/normal background.
        clickable = typedArray.getBoolean(R.styleable.CornerLinearLayout_is_clickable, true);
        disabledColor = typedArray.getColor(R.styleable.CornerLinearLayout_un_click_bg_color,
                Color.parseColor("#33222222"));
        typedArray.recycle();
    }


    private void showStateBackground() {
        // The pressed entry goes first because a StateListDrawable uses the first matching state
        // set, and the empty set matches every state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        setBackground(stateListDrawable);
        setEnabled(true);
    }


    // Pressed color keeps the RGB of the given color with a low (50) or high (200) alpha;
    // pressedColor keeps its -1, so the tint follows later colour changes.
    private void applyPressedTint(boolean lightnessColor, int normalColor) {
        int alpha = lightnessColor ? 50 : 200;

        // The masks keep only the RGB bytes and drop the alpha. Example: 0xFF3366CC gives r 51, g
        // 102, b 204, so with alpha 200 the pressed fill is argb(200, 51, 102, 204).
        int r = (normalColor & 0xff0000) >> 16;
        int g = (normalColor & 0x00ff00) >> 8;
        int b = normalColor & 0x0000ff;
        pressedDrawable.setColor(Color.argb(alpha, r, g, b));
    }
}
