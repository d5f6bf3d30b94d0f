/*
 * Hosts the reader's settings panel, an inflated layout that edits a shared ReaderConfig in place
 * and reports each change to a ReaderSettingListener. Assigning config pushes its brightness,
 * theme, font and read mode into the seekbar and selection dots. Later taps and drags write back
 * into that same object and then fire the matching listener callback, so the listener reads the
 * new values from the config it shares with this bar. With no config set, button taps do nothing.
 * Showing and hiding slide the bottom panel vertically, and a night-mode LiveData observed while
 * attached swaps every color and icon between two fixed palettes.
 */
package com.milavel.north.ui.reader.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ResourceUtils
import com.north.xstt.R
import com.milavel.north.ui.reader.entity.ReaderConfig
import com.velvera.base.util.NightMode
import com.velvera.base.util.createColorStateList
import com.velvera.base.util.getColor
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible
import com.velvera.base.widget.CornerButton

/**
 * One instance serves as its own click, seek and night-mode observer callback, and each
 * constructor registers it for the same thirteen buttons.
 */
class ReaderSettingBar : FrameLayout, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    Observer<Boolean> {
    /**
     * The bar reads this settings object and mutates it directly; no separate copy of the values
     * is kept here.
     */
    var config: ReaderConfig? = null
        set(value) {
            // Every assignment triggers a refresh, including null. Each update method does nothing
            // on null, so setting null leaves the views showing the previous values.
            field = value
            updateBrightness()
            updateThemeViews()
            updateFontViews()
            updateModeViews()
        }

    /**
     * Receives one callback per accepted change. When it is null, changes still land in config but
     * nobody is notified.
     */
    var listener: ReaderSettingListener? = null

    /**
     * Holds the latest show or hide animation so that both methods can tell whether one is still
     * running.
     */
    private var barAnimator: Animator? = null

    /**
     * The layout is inflated without a parent, so the XML root's layout attributes are not
     * applied; each constructor adds it with match-parent params instead.
     */
    private val view by lazy {
        LayoutInflater.from(context).inflate(R.layout.reader_setting, null)
    }

    /**
     * The three constructors repeat the same setup so the bar works whether it is created from
     * code or inflated from XML. Any listener added here must also be added in the other two.
     */
    constructor(context: Context) : super(context) {
        // The first access of view inflates the layout, so this must run before any findViewById
        // below.
        addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // A tap on the inflated root that no child control takes slides the panel away.
        view.setOnClickListener { hideBottomBar() }
        sbBrightness.setOnSeekBarChangeListener(this)

        view.findViewById<View>(R.id.readerSettingTextSizeReduce).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingTextSizeAdd).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingLineHeightReduce).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingLineHeightAdd).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingBackground1).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingBackground2).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingBackground3).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingFont1).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingFont2).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingFont3).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingMode1).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingMode2).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingMode3).setOnClickListener(this)
    }

    /**
     * Used when the bar is declared in an XML layout; the setup matches the one-argument
     * constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        view.setOnClickListener { hideBottomBar() }
        sbBrightness.setOnSeekBarChangeListener(this)

        view.findViewById<View>(R.id.readerSettingTextSizeReduce).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingTextSizeAdd).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingLineHeightReduce).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingLineHeightAdd).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingBackground1).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingBackground2).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingBackground3).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingFont1).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingFont2).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingFont3).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingMode1).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingMode2).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingMode3).setOnClickListener(this)
    }

    /**
     * Used for inflation with a default style attribute; the setup is the same as in the other
     * constructors.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        view.setOnClickListener { hideBottomBar() }
        sbBrightness.setOnSeekBarChangeListener(this)

        view.findViewById<View>(R.id.readerSettingTextSizeReduce).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingTextSizeAdd).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingLineHeightReduce).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingLineHeightAdd).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingBackground1).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingBackground2).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingBackground3).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingFont1).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingFont2).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingFont3).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingMode1).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingMode2).setOnClickListener(this)
        view.findViewById<View>(R.id.readerSettingMode3).setOnClickListener(this)
    }

    /**
     * Looked up on every access rather than cached. This is the part that slides in and out.
     */
    private val bottomBar
        get() = view.findViewById<View>(R.id.readerSettingBottom)

    /**
     * Also looked up on every access, both for attaching the listener and for reading its max.
     */
    private val sbBrightness
        get() = view.findViewById<SeekBar>(R.id.readerSettingBrightnessSeekbar)

    private fun updateBrightness() {
        config?.let {
            // Maps the config's brightness fraction onto the seekbar's integer scale: with max
            // 100, a brightness of 0.42 gives progress 42 after truncation. Because this is not a
            // user change, onProgressChanged ignores it.
            sbBrightness.progress = (it.brightness * sbBrightness.max).toInt()
        }
    }

    /**
     * Marks one of the three background dots selected, matching theme index 0, 1 or 2. Any other
     * value leaves all three unselected.
     */
    private fun updateThemeViews() {
        config?.let {
            val theme = it.theme
            view.findViewById<View>(R.id.readerSettingBackgroundDot1).isSelected = theme == 0
            view.findViewById<View>(R.id.readerSettingBackgroundDot2).isSelected = theme == 1
            view.findViewById<View>(R.id.readerSettingBackgroundDot3).isSelected = theme == 2
        }
    }

    /**
     * Called only from onClick, with 0, 1 or 2. The config is updated before the dots are
     * refreshed and before the listener runs, so the callback sees the new theme.
     */
    private fun setTheme(theme: Int) {
        config?.let {
            // Choosing the theme already in use does nothing, so the listener fires only on a real
            // change (or to leave night mode); the same holds for font and mode.
            if (theme != it.theme || it.isNightMode) {
                it.theme = theme
                updateThemeViews()
                listener?.onThemeChanged()
            }
        }
    }

    /**
     * The font names passed here must match the strings tested in updateFontViews exactly, or no
     * dot or label will show as selected.
     */
    private fun setFont(font: String) {
        config?.let {
            if (font != it.font) {
                it.font = font
                updateFontViews()
                listener?.onFontChanged()
            }
        }
    }

    /**
     * Follows the same compare, store, refresh and notify order as setTheme, but without the
     * night-mode exception: picking the current mode never fires onReadModeChanged.
     */
    private fun setMode(mode: Int) {
        config?.let {
            if (mode != it.readMode) {
                it.readMode = mode
                updateModeViews()
                listener?.onReadModeChanged()
            }
        }
    }

    /**
     * Selects both the dot and the label of the chosen font. The label's selected state drives its
     * text color through the color state list built in applyColorTheme.
     */
    private fun updateFontViews() {
        config?.let {
            val font = it.font
            view.findViewById<View>(R.id.readerSettingFontDot1).isSelected =
                font == "SourceSansPro-Regular"
            view.findViewById<View>(R.id.readerSettingFontDot2).isSelected =
                font == "Luthier-Regular"
            view.findViewById<View>(R.id.readerSettingFontDot3).isSelected =
                font == "Roboto-Regular"
            view.findViewById<View>(R.id.readerSettingFont1).isSelected =
                font == "SourceSansPro-Regular"
            view.findViewById<View>(R.id.readerSettingFont2).isSelected =
                font == "Luthier-Regular"
            view.findViewById<View>(R.id.readerSettingFont3).isSelected =
                font == "Roboto-Regular"
        }
    }

    /**
     * Mirrors updateFontViews for the three read-mode constants, selecting the dot and label whose
     * constant equals readMode.
     */
    private fun updateModeViews() {
        config?.let {
            val mode = it.readMode
            view.findViewById<View>(R.id.readerSettingModeDot1).isSelected =
                mode == ReaderConfig.READ_MODE_SCROLL
            view.findViewById<View>(R.id.readerSettingModeDot2).isSelected =
                mode == ReaderConfig.READ_MODE_REAL
            view.findViewById<View>(R.id.readerSettingModeDot3).isSelected =
                mode == ReaderConfig.READ_MODE_PAGE
            view.findViewById<View>(R.id.readerSettingMode1).isSelected =
                mode == ReaderConfig.READ_MODE_SCROLL
            view.findViewById<View>(R.id.readerSettingMode2).isSelected =
                mode == ReaderConfig.READ_MODE_REAL
            view.findViewById<View>(R.id.readerSettingMode3).isSelected =
                mode == ReaderConfig.READ_MODE_PAGE
        }
    }

    /**
     * Ignored while any bar animation is running, so a show requested mid-hide is dropped and the
     * hide still ends with the bar gone.
     */
    fun showBottomBar() {
        if (barAnimator?.isRunning != true) {
            // Visibility is restored first because a finished hide leaves the bar gone, and a
            // slide on a gone view would not be seen.
            setVisible()
            barAnimator?.cancel()
            // Slides from one full panel height below the resting place up to translation 0. For a
            // 600 px panel, translationY runs from 600 to 0 over 200 ms.
            barAnimator = ObjectAnimator.ofFloat(
                bottomBar, "translationY", bottomBar.height.toFloat(), 0F
            ).apply {
                duration = 200
                start()
            }
        }
    }

    /**
     * Uses the same running-animation guard as showBottomBar, so repeated taps on the root during
     * a slide do nothing.
     */
    fun hideBottomBar() {
        if (barAnimator?.isRunning != true) {
            barAnimator?.cancel()
            barAnimator = ObjectAnimator.ofFloat(
                bottomBar, "translationY", 0F, bottomBar.height.toFloat()
            ).apply {
                // Visibility changes only after the slide ends, so the panel stays drawn while it
                // moves down. onAnimationEnd also runs if this animator is cancelled after
                // starting.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        setGone()
                    }
                })
                duration = 200
                start()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // nightMode is set first, and applyColorTheme is then called directly because the setter
        // skips equal values. On an attach where the mode is still the default false, only the
        // direct call paints the day palette.
        nightMode = NightMode.isNightMode()
        applyColorTheme()
        // observeForever has no lifecycle owner, so the matching removeObserver in
        // onDetachedFromWindow is what stops callbacks once the bar leaves the window.
        NightMode.getNightModeLiveData().observeForever(this)
    }

    override fun onDetachedFromWindow() {
        NightMode.getNightModeLiveData().removeObserver(this)
        super.onDetachedFromWindow()
    }

    /**
     * The delivered value is ignored and the mode is re-read from NightMode, so a null emission
     * cannot switch the palette by itself.
     */
    override fun onChanged(isNight: Boolean?) {
        nightMode = NightMode.isNightMode()
    }

    // Re-applies the colors only when the mode actually changes
    private var nightMode = false
        set(value) {
            if (field != value) {
                field = value
                applyColorTheme()
            }
        }

    /**
     * Both branches must style the same set of views. A view styled in only one palette keeps the
     * other palette's look after a switch.
     */
    private fun applyColorTheme() {
        if (nightMode) {
            view.findViewById<View>(R.id.readerSettingBar)
                .setBackgroundColor(getColor(R.color.text_black))
            //亮度和背景调整
            view.findViewById<CardView>(R.id.readerSettingBrightness)
                .setCardBackgroundColor(getColor(R.color.color_FF1B1B1B))
            view.findViewById<SeekBar>(R.id.readerSettingBrightnessSeekbar).apply {
                progressDrawable = ResourceUtils.getDrawable(R.drawable.sb_orange_night)
                thumb = ResourceUtils.getDrawable(R.drawable.thumb_purple_night_bg)
            }
            view.findViewById<ImageView>(R.id.readerSettingBrightnessReduce)
                .setImageResource(R.drawable.reading_setting_night_small)
            view.findViewById<ImageView>(R.id.readerSettingBrightnessAdd)
                .setImageResource(R.drawable.reading_setting_night_big)
            view.findViewById<CardView>(R.id.readerSettingText)
                .setCardBackgroundColor(getColor(R.color.color_FF1B1B1B))
            view.findViewById<CardView>(R.id.readerSettingTextSize)
                .setCardBackgroundColor(getColor(R.color.text_black))
            view.findViewById<View>(R.id.readerSettingTextSizeDivider)
                .setBackgroundColor(getColor(R.color.color_FF1B1B1B))
            view.findViewById<ImageView>(R.id.readerSettingTextSizeReduce)
                .setImageResource(R.drawable.reading_setting_small_night)
            view.findViewById<ImageView>(R.id.readerSettingTextSizeAdd)
                .setImageResource(R.drawable.reading_setting_big_night)
            view.findViewById<CardView>(R.id.readerSettingLineHeight)
                .setCardBackgroundColor(getColor(R.color.text_black))
            view.findViewById<View>(R.id.readerSettingLineHeightDivider)
                .setBackgroundColor(getColor(R.color.color_FF1B1B1B))
            view.findViewById<ImageView>(R.id.readerSettingLineHeightReduce)
                .setImageResource(R.drawable.reading_gap_small_night)
            view.findViewById<ImageView>(R.id.readerSettingLineHeightAdd)
                .setImageResource(R.drawable.reading_gap_big_night)
            view.findViewById<CornerButton>(R.id.readerSettingBackground1)
                .setNormalColor(getColor(R.color.readbg_white_alpha_60))
            view.findViewById<CornerButton>(R.id.readerSettingBackground2)
                .setNormalColor(getColor(R.color.readbg_yellow_alpha_60))
            view.findViewById<CornerButton>(R.id.readerSettingBackground3)
                .setNormalColor(getColor(R.color.readbg_green_alpha_60))
            //字体调整
            val colorStateList = createColorStateList(
                R.color.color_99FFFFFF,
                android.R.attr.state_selected to R.color.colorPrimary
            )
            // One list serves all six font and mode labels. Labels marked selected by
            // updateFontViews or updateModeViews show colorPrimary; the others show the palette's
            // default text color.
            view.findViewById<TextView>(R.id.readerSettingFont1).setTextColor(colorStateList)
            view.findViewById<TextView>(R.id.readerSettingFont2).setTextColor(colorStateList)
            view.findViewById<TextView>(R.id.readerSettingFont3).setTextColor(colorStateList)
            //翻页模式
            view.findViewById<CardView>(R.id.readerSettingMode)
                .setCardBackgroundColor(getColor(R.color.color_FF1B1B1B))
            view.findViewById<TextView>(R.id.readerSettingMode1)
                .setTextColor(colorStateList)
            view.findViewById<TextView>(R.id.readerSettingMode2)
                .setTextColor(colorStateList)
            view.findViewById<TextView>(R.id.readerSettingMode3)
                .setTextColor(colorStateList)
        } else {
            view.findViewById<View>(R.id.readerSettingBar).setBackgroundColor(getColor(R.color.white))
            //亮度和背景调整
            view.findViewById<CardView>(R.id.readerSettingBrightness)
                .setCardBackgroundColor(getColor(R.color.reading_setting_bg))
            view.findViewById<SeekBar>(R.id.readerSettingBrightnessSeekbar).apply {
                progressDrawable = ResourceUtils.getDrawable(R.drawable.sb_orange)
                thumb = ResourceUtils.getDrawable(R.drawable.thumb_purple_bg)
            }
            view.findViewById<ImageView>(R.id.readerSettingBrightnessReduce)
                .setImageResource(R.drawable.reading_setting_light_small)
            view.findViewById<ImageView>(R.id.readerSettingBrightnessAdd)
                .setImageResource(R.drawable.reading_setting_light_big)
            view.findViewById<CardView>(R.id.readerSettingText)
                .setCardBackgroundColor(getColor(R.color.reading_setting_bg))
            view.findViewById<CardView>(R.id.readerSettingTextSize)
                .setCardBackgroundColor(getColor(R.color.reading_setting_text_size_change_bg_color))
            view.findViewById<View>(R.id.readerSettingTextSizeDivider)
                .setBackgroundColor(getColor(R.color.reading_setting_bg))
            view.findViewById<ImageView>(R.id.readerSettingTextSizeReduce)
                .setImageResource(R.drawable.reading_setting_small_day)
            view.findViewById<ImageView>(R.id.readerSettingTextSizeAdd)
                .setImageResource(R.drawable.reading_setting_big_day)
            view.findViewById<CardView>(R.id.readerSettingLineHeight)
                .setCardBackgroundColor(getColor(R.color.reading_setting_text_size_change_bg_color))
            view.findViewById<View>(R.id.readerSettingLineHeightDivider)
                .setBackgroundColor(getColor(R.color.reading_setting_bg))
            view.findViewById<ImageView>(R.id.readerSettingLineHeightReduce)
                .setImageResource(R.drawable.reading_gap_small_day)
            view.findViewById<ImageView>(R.id.readerSettingLineHeightAdd)
                .setImageResource(R.drawable.reading_gap_big_day)
            view.findViewById<CornerButton>(R.id.readerSettingBackground1)
                .setNormalColor(getColor(R.color.readbg_white))
            view.findViewById<CornerButton>(R.id.readerSettingBackground2)
                .setNormalColor(getColor(R.color.readbg_yellow))
            view.findViewById<CornerButton>(R.id.readerSettingBackground3)
                .setNormalColor(getColor(R.color.readbg_green))
            //字体调整
            val colorStateList = createColorStateList(
                R.color.color_FF040827,
                android.R.attr.state_selected to R.color.colorPrimary
            )
            // The day palette uses the same selected color, so only the unselected text color
            // differs between the two modes.
            view.findViewById<TextView>(R.id.readerSettingFont1).setTextColor(colorStateList)
            view.findViewById<TextView>(R.id.readerSettingFont2).setTextColor(colorStateList)
            view.findViewById<TextView>(R.id.readerSettingFont3).setTextColor(colorStateList)
            //翻页模式
            view.findViewById<CardView>(R.id.readerSettingMode)
                .setCardBackgroundColor(getColor(R.color.reading_setting_bg))
            view.findViewById<TextView>(R.id.readerSettingMode1)
                .setTextColor(colorStateList)
            view.findViewById<TextView>(R.id.readerSettingMode2)
                .setTextColor(colorStateList)
            view.findViewById<TextView>(R.id.readerSettingMode3)
                .setTextColor(colorStateList)
        }
    }

    /**
     * Button taps do nothing until config is set. Text size and line spacing change by one step
     * per tap and stop at the ReaderConfig bounds: with textSize already at MAX_TEXT_SIZE, the add
     * button neither changes it nor fires onTextSizeChanged.
     */
    override fun onClick(v: View?) {
        config?.let {
            when (v?.id) {
                R.id.readerSettingTextSizeReduce -> {
                    // Strict comparisons mean a value that starts inside its bounds can reach a
                    // bound but never pass it.
                    if (it.textSize > ReaderConfig.MIN_TEXT_SIZE) {
                        it.textSize = it.textSize - 1
                        listener?.onTextSizeChanged()
                    }
                }
                R.id.readerSettingTextSizeAdd -> {
                    if (it.textSize < ReaderConfig.MAX_TEXT_SIZE) {
                        it.textSize = it.textSize + 1
                        listener?.onTextSizeChanged()
                    }
                }
                R.id.readerSettingLineHeightReduce -> {
                    if (it.lineSpace > ReaderConfig.MIN_LINE_SPACE) {
                        it.lineSpace = it.lineSpace - 1
                        listener?.onLineSpaceChanged()
                    }
                }
                R.id.readerSettingLineHeightAdd -> {
                    if (it.lineSpace < ReaderConfig.MAX_LINE_SPACE) {
                        it.lineSpace = it.lineSpace + 1
                        listener?.onLineSpaceChanged()
                    }
                }
                // Background, font and mode choices go through setters that drop no-op picks
                // before notifying the listener.
                R.id.readerSettingBackground1 -> setTheme(0)
                R.id.readerSettingBackground2 -> setTheme(1)
                R.id.readerSettingBackground3 -> setTheme(2)
                R.id.readerSettingFont1 -> setFont("SourceSansPro-Regular")
                R.id.readerSettingFont2 -> setFont("Luthier-Regular")
                R.id.readerSettingFont3 -> setFont("Roboto-Regular")
                R.id.readerSettingMode1 -> setMode(ReaderConfig.READ_MODE_SCROLL)
                R.id.readerSettingMode2 -> setMode(ReaderConfig.READ_MODE_REAL)
                R.id.readerSettingMode3 -> setMode(ReaderConfig.READ_MODE_PAGE)
            }
        }
    }

    /**
     * Only user drags are handled. Progress set by updateBrightness arrives with fromUser false,
     * so it never echoes back as a change.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // isSystemBrightness is cleared before the new level is stored, so the listener sees
            // both updates together.
            config?.isSystemBrightness = false
            // Multiplying by 1f forces float division: progress 30 of max 100 gives 0.3, where
            // integer division would give 0. The listener below is called even when config is
            // null.
            config?.brightness = progress * 1f / sbBrightness.max
            listener?.onBrightnessChanged()
        }
    }

    /**
     * Required by the listener interface. Brightness is already handled on every progress step, so
     * starting and stopping a drag need no work.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
