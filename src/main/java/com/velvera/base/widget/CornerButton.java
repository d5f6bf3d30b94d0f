/*
 * Builds a text button whose background comes from GradientDrawables: a solid or left-to-right
 * gradient fill, a stroke, and either one radius or a radius per corner, all read from XML
 * attributes. The constructor reads the attributes, initDrawables builds a normal drawable, an
 * optional pressed drawable and a disabled drawable, and refreshState installs either a
 * pressed/normal state list or the disabled drawable. The setters change those same drawable
 * objects and then call refreshState again, so the fields and the drawables must stay in step.
 * When no pressed colour is given, the pressed shade is derived from the fill or stroke colour.
 */
package com.velvera.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.velvera.base.R;
import com.velvera.base.widget.typeface.TypefaceTextView;

/**
 * 自定义圆角按钮
 *
 */
public class CornerButton extends TypefaceTextView {
    /**
     * For these colour fields, and for pressedColor, -1 is the value read when the attribute is
     * absent, and the code treats it as not set.
     */
    private int normalColor;
    private int gradientStartColor;
    private int gradientEndColor;

    private boolean pressEffect;
    private int pressedColor;

    private float strokeWidth;
    private int strokeColor;

    /**
     * cornerRadius applies to every corner; the four per-corner values override it in
     * initDrawables as soon as any of them is non-zero.
     */
    private float cornerRadius;
    private float cornerRadiusLt, cornerRadiusRt, cornerRadiusRb, cornerRadiusLb;
    private boolean isCornerSwapped;

    /**
     * These drawables are built once and changed in place by the setters, and each state list
     * built by applyEnabledStyle holds the same objects. pressedDrawable is null whenever the
     * press effect is off.
     */
    private GradientDrawable normalDrawable;
    private GradientDrawable pressedDrawable;

    /**
     * Holds the enabled-state text colour, so it survives while the disabled style shows
     * unClickTextColor.
     */
    private int currentTextColor;

    private boolean clickable;
    private int unClickBgColor;
    private int unClickTextColor;
    private GradientDrawable unClickDrawable;

    public CornerButton(Context context) {
        this(context, null);
    }

    public CornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes must be read first, because initDrawables builds every drawable from these
        // fields.
        readAttributes(attrs);
        initDrawables();
    }

    private void readAttributes(AttributeSet attrs) {
        // A null set (a button made in code) reads the defaults below.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CornerButton);
        normalColor = a.getColor(R.styleable.CornerButton_normal_color, -1);
        gradientStartColor = a.getColor(R.styleable.CornerButton_gradient_start_color, -1);
        gradientEndColor = a.getColor(R.styleable.CornerButton_gradient_end_color, -1);
        pressEffect = a.getBoolean(R.styleable.CornerButton_press_effect, true);
        pressedColor = a.getColor(R.styleable.CornerButton_pressed_color, -1);
        strokeWidth = a.getDimension(R.styleable.CornerButton_stroke_width, 0);
        strokeColor = a.getColor(R.styleable.CornerButton_stroke_color, Color.TRANSPARENT);
        cornerRadius = a.getDimension(R.styleable.CornerButton_corner, 0);
        cornerRadiusLt = a.getDimension(R.styleable.CornerButton_corner_lt, 0);
        cornerRadiusRt = a.getDimension(R.styleable.CornerButton_corner_rt, 0);
        cornerRadiusRb = a.getDimension(R.styleable.CornerButton_corner_rb, 0);
        cornerRadiusLb = a.getDimension(R.styleable.CornerButton_corner_lb, 0);
        clickable = a.getBoolean(R.styleable.CornerButton_is_clickable, true);
        unClickBgColor = a.getColor(R.styleable.CornerButton_un_click_bg_color, Color.parseColor("#33222222"));
        unClickTextColor = a.getColor(R.styleable.CornerButton_un_click_text_color, Color.parseColor("#66222222"));
        a.recycle();
    }

    private void initDrawables() {
        normalDrawable = new GradientDrawable();
        unClickDrawable = new GradientDrawable();
        // A gradient needs both ends set. normalColor takes the start colour so that
        // updatePressedColor derives the pressed shade from it.
        if (gradientStartColor != -1 && gradientEndColor != -1) {
            normalColor = gradientStartColor;
            normalDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            normalDrawable.setColors(new int[]{gradientStartColor, gradientEndColor});
        } else {
            normalDrawable.setColor(normalColor);
        }
        unClickDrawable.setColor(unClickBgColor);
        normalDrawable.setCornerRadius(cornerRadius);
        unClickDrawable.setCornerRadius(cornerRadius);
        // The pressed drawable is created before the per-corner block below, so it receives the
        // same radii.
        if (pressEffect) {
            pressedDrawable = new GradientDrawable();
            pressedDrawable.setStroke((int) strokeWidth, strokeColor);
            updatePressedColor();
            pressedDrawable.setCornerRadius(cornerRadius);
        }
        if (cornerRadiusLt != 0 || cornerRadiusRt != 0 || cornerRadiusRb != 0 || cornerRadiusLb != 0) {
            float[] corners;
            if (isCornerSwapped) {
                corners = new float[]{cornerRadiusRt, cornerRadiusRt, cornerRadiusLt, cornerRadiusLt, cornerRadiusLb,
                        cornerRadiusLb, cornerRadiusRb, cornerRadiusRb};
            } else {
                // GradientDrawable takes x,y pairs in the order top-left, top-right, bottom-right,
                // bottom-left. For example, a top-left radius of 8 alone gives {8,8,0,0,0,0,0,0},
                // and the other three corners stay square.
                corners = new float[]{cornerRadiusLt, cornerRadiusLt, cornerRadiusRt, cornerRadiusRt, cornerRadiusRb,
                        cornerRadiusRb, cornerRadiusLb, cornerRadiusLb};
            }
            normalDrawable.setCornerRadii(corners);
            unClickDrawable.setCornerRadii(corners);
            if (pressedDrawable != null) {
                pressedDrawable.setCornerRadii(corners);
            }
        }
        normalDrawable.setStroke((int) strokeWidth, strokeColor);
        // This captures the colour set by the style or XML before refreshState, because
        // applyEnabledStyle writes currentTextColor back.
        currentTextColor = getCurrentTextColor();

        refreshState();
    }

    //根据pressed，获取新的按下的颜色
    private void updatePressedColor() {
        if (pressEffect && pressedDrawable != null) {
            if (pressedColor == -1) {
                // Without an explicit pressed colour, a coloured fill is darkened through alpha
                // 200. A transparent or white fill uses a faint stroke colour instead. For
                // example, a white fill with stroke 0xFF3366CC presses to 0x323366CC. With no
                // stroke, the fill itself is used.
                if (normalColor != Color.TRANSPARENT
                        && normalColor != Color.WHITE) {
                    applyPressedAlpha(false, normalColor);
                } else {
                    if (strokeColor != Color.TRANSPARENT) {
                        applyPressedAlpha(true, strokeColor);
                    } else {
                        applyPressedAlpha(false, normalColor);
                    }
                }
            } else {
                pressedDrawable.setColor(pressedColor);
            }
        }
    }

    private void applyPressedAlpha(boolean isStroke, int color) {
        // Keeps the RGB of color and replaces its alpha: 200 for a fill, 50 for a stroke. For
        // example 0xFF3366CC as a fill becomes 0xC83366CC. pressedColor keeps its -1, so the shade
        // follows later colour changes.
        pressedDrawable.setColor(Color.argb(isStroke ? 50 : 200, (0xff0000 & color) >> 16,
                (0xff00 & color) >> 8, (0xff & color)));
    }

    private void refreshState() {
        if (clickable) {
            applyEnabledStyle();
        } else {
            applyDisabledStyle();
        }
    }

    private void applyDisabledStyle() {
        // The setTextColor override also writes currentTextColor. The saved value is restored so
        // that the enabled style later gets the normal colour back instead of the grey.
        int originalTextColor = currentTextColor;
        setTextColor(unClickTextColor);
        currentTextColor = originalTextColor;
        setBackgroundDrawable(unClickDrawable);
        setEnabled(false);
    }

    private void applyEnabledStyle() {
        // A new state list is built on each call, so a pressedDrawable that was added or removed
        // since the last call is picked up. The pressed entry must come before the empty state
        // set, because StateListDrawable uses the first match and an empty set matches any state.
        StateListDrawable bgDrawable = new StateListDrawable();
        if (pressedDrawable != null) {
            bgDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        bgDrawable.addState(new int[]{}, normalDrawable);
        setBackgroundDrawable(bgDrawable);
        setTextColor(currentTextColor);
        setEnabled(true);
    }

    /**
     * Reports this class's own flag, which drives the disabled style. It is separate from
     * View.isClickable.
     */
    public boolean getIsClickable() {
        return clickable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Only the uniform radius is updated here; existing per-corner radii are replaced on the
     * normal, pressed and disabled drawables.
     */
    public void setCorner(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        normalDrawable.setCornerRadius(cornerRadius);
        unClickDrawable.setCornerRadius(cornerRadius);
        if (pressedDrawable != null) {
            pressedDrawable.setCornerRadius(cornerRadius);
        }
        refreshState();
    }

    /**
     * Only visible while the fill is a gradient. No refreshState is needed, because the state list
     * already holds this drawable object.
     */
    public void setGradientOrientation(GradientDrawable.Orientation orientation) {
        normalDrawable.setOrientation(orientation);
    }

    /**
     * false switches to the disabled drawable and calls setEnabled(false); true rebuilds the
     * normal/pressed state list.
     */
    public void setIsClickable(boolean clickable) {
        this.clickable = clickable;
        refreshState();
    }

    public void setNormalColor(@ColorInt int color) {
        normalColor = color;
        // setColor gives the drawable a solid fill, so a gradient set from XML is replaced. The
        // automatic pressed shade is recomputed from the new colour.
        normalDrawable.setColor(color);
        updatePressedColor();
        refreshState();
    }

    public void setPressedColor(int color) {
        // Once pressedColor is no longer -1, updatePressedColor uses it as is and stops deriving a
        // shade. The value is kept even while there is no pressedDrawable, and it is applied when
        // the effect is switched back on.
        pressedColor = color;
        if (pressedDrawable != null) {
            pressedDrawable.setColor(color);
        }
        refreshState();
    }

    public void setPressedEffect(boolean pressEffect) {
        // Set first: updatePressedColor colours the new drawable only while pressEffect is on.
        this.pressEffect = pressEffect;
        if (pressEffect) {
            pressedDrawable = new GradientDrawable();
            pressedDrawable.setStroke((int) strokeWidth, strokeColor);
            updatePressedColor();
            pressedDrawable.setCornerRadius(cornerRadius);
            if (cornerRadiusLt != 0 || cornerRadiusRt != 0 || cornerRadiusRb != 0 || cornerRadiusLb != 0) {
                float[] corners;
                if (isCornerSwapped) {
                    corners = new float[]{cornerRadiusRt, cornerRadiusRt, cornerRadiusLt, cornerRadiusLt, cornerRadiusLb,
                            cornerRadiusLb, cornerRadiusRb, cornerRadiusRb};
                } else {
                    corners = new float[]{cornerRadiusLt, cornerRadiusLt, cornerRadiusRt, cornerRadiusRt, cornerRadiusRb,
                            cornerRadiusRb, cornerRadiusLb, cornerRadiusLb};
                }
                pressedDrawable.setCornerRadii(corners);
            }
        } else {
            // With no pressed drawable, applyEnabledStyle installs only the normal state.
            pressedDrawable = null;
        }
        this.pressEffect = pressEffect;
        refreshState();
    }

    public void setStrokeColor(int color) {
        // A pressed shade that was derived from the old stroke colour is kept here. It is
        // recomputed only through setNormalColor or setPressedEffect.
        strokeColor = color;
        normalDrawable.setStroke((int) strokeWidth, color);
        if (pressedDrawable != null) {
            pressedDrawable.setStroke((int) strokeWidth, color);
        }
        refreshState();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // The width is truncated to whole pixels, as in initDrawables.
        normalDrawable.setStroke((int) strokeWidth, strokeColor);
        if (pressedDrawable != null) {
            pressedDrawable.setStroke((int) strokeWidth, strokeColor);
        }
        refreshState();
    }

    @Override
    public void setTextColor(int color) {
        // Every text colour change is tracked, so refreshState can restore it after the disabled
        // style.
        currentTextColor = color;
        super.setTextColor(color);
    }
}
