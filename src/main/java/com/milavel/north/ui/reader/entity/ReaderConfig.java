/*
 * Keeps the reader's display settings (mode, font, theme, text size, line spacing, brightness,
 * volume-key paging) and persists them as one JSON string in CacheStore through Gson: newInstance
 * reads it back and save writes it. The theme to draw with is resolved lazily by getCurrentTheme
 * and cached; setTheme and switchNightMode clear that cache so the next call picks again. The
 * color and background helpers turn the resolved theme's resource ids into color ints or view
 * backgrounds.
 */
package com.milavel.north.ui.reader.entity;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.Utils;
import com.north.xstt.R;
import com.milavel.north.weight.CacheStore;
import com.velvera.base.net.NetUtils;
import com.velvera.base.util.NightMode;

@Keep
public class ReaderConfig {

    /**
     * Single CacheStore key under which the whole config is stored as JSON.
     */
    private static final String CACHE_KEY_READER_CONFIG = "CACHE_KEY_READER_CONFIG";

    /**
     * Read mode values; the field default is READ_MODE_REAL.
     */
    public static final int READ_MODE_REAL = 3;
    public static final int READ_MODE_PAGE = 1;
    public static final int READ_MODE_SCROLL = 2;

    /**
     * Read once when the class loads and reused by setPadding.
     */
    public static final int STATUS_BAR_HEIGHT = BarUtils.getStatusBarHeight();

    public static final int MIN_TEXT_SIZE = 14;
    public static final int MAX_TEXT_SIZE = 30;

    public static final int MIN_LINE_SPACE = 0;
    public static final int MAX_LINE_SPACE = 10;

    public static final int MIN_AUTO_READ_SPEED = 1;
    public static final int MAX_AUTO_READ_SPEED = 20;

    public static final int MAX_TTS_SPEED = 15;
    public static final int TTS_GENDER_MAN = 1;
    public static final int TTS_GENDER_WOMAN = 2;

    /**
     * SLEEP_TIME_ALWAYS is -1, which sets it apart from the positive minute values.
     */
    public static final int SLEEP_TIME_ALWAYS = -1;
    public static final int SLEEP_TIME_1_MINUTE = 1;
    public static final int SLEEP_TIME_3_MINUTE = 3;
    public static final int SLEEP_TIME_5_MINUTE = 5;

    /**
     * The theme field indexes this array, so valid values are 0 to 2; the name string is not kept
     * by ReaderTheme.
     */
    public static final ReaderTheme[] THEMES = {new ReaderTheme("1", R.color.readbg_white, R.color.readbg_white, R.color.color_FF000000, R.color.color_99000000),
            new ReaderTheme("2", R.color.readbg_yellow, R.color.readbg_yellow, R.color.color_FF000000, R.color.color_99000000),
            new ReaderTheme("3", R.color.readbg_green, R.color.readbg_green, R.color.color_FF000000, R.color.color_99000000)};
    /**
     * Returned by getCurrentTheme whenever night mode is on, whatever the theme field holds.
     */
    public static final ReaderTheme NIGHT_MODE = new ReaderTheme("night", R.color.readbg_black, R.color.readbg_black, R.color.color_99FFFFFF, R.color.color_66FFFFFF);

    /**
     * Marked transient so Gson neither saves nor restores it; it is rebuilt on first use after
     * loading.
     */
    private transient ReaderTheme currentTheme; //当前主题

    private String font;
    private int readMode = READ_MODE_REAL; //阅读模式，默认仿真阅读
    private boolean systemBrightness = true; //亮度是否跟随系统
    private float brightness = 0;
    /**
     * Default 2 selects THEMES[2], the green background.
     */
    private int theme = 2; //阅读主题
    private int textSize = 19; //字号
    private int lineSpace = 4; //行间距
    private boolean volumeKeyPage = true; //音量键翻页

    private ReaderConfig() { }

    public static ReaderConfig newInstance() {
        // A missing key yields "", which Gson parses to null, so the null check below falls back
        // to a default config; fields absent from stored JSON keep the defaults declared above.
        String json = CacheStore.getString(Utils.getApp(), CACHE_KEY_READER_CONFIG, "");
        ReaderConfig config = NetUtils.getGson().fromJson(json, ReaderConfig.class);
        if (config == null) {
            config = new ReaderConfig();
        }
        return config;
    }

    public int getColor() {
        return getColor(getCurrentTheme());
    }

    public float getBrightness() {
        return brightness;
    }

    /**
     * Example: theme 1 in day mode gives THEMES[1]; theme 7 is out of range and gives THEMES[0].
     * If night mode changes through NightMode without switchNightMode, the cached theme stays
     * until setTheme or switchNightMode clears it.
     */
    public ReaderTheme getCurrentTheme() {
        if (currentTheme == null) {
            if (isNightMode()) {
                currentTheme = NIGHT_MODE;
            } else {
                if (theme > -1 && theme < THEMES.length) {
                    currentTheme = THEMES[theme];
                } else {
                    currentTheme = THEMES[0];
                }
            }
        }
        return currentTheme;
    }

    /**
     * 获取字体名称
     */
    public String getFont() {
        // Only two font names pass through unchanged; null, empty or any other value, such as
        // "Arial", becomes SourceSansPro-Regular.
        String name = this.font;
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "Roboto-Regular":
                case "Luthier-Regular":
                    break;
                default:
                    name = "SourceSansPro-Regular";
                    break;
            }
        } else {
            name = "SourceSansPro-Regular";
        }
        return name;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public int getReadMode() {
        return readMode;
    }

    public int getSubTextColor() {
        return getSubTextColor(getCurrentTheme());
    }

    public int getTextColor() {
        return getTextColor(getCurrentTheme());
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * 获取阅读主题
     */
    public int getTheme() {
        return theme;
    }

    public boolean isNightMode() {
        return NightMode.INSTANCE.isNightMode();
    }

    public boolean isSystemBrightness() {
        return systemBrightness;
    }

    public boolean isVolumeKeyPage() {
        return volumeKeyPage;
    }

    /**
     * Serializes every non-transient field and replaces the stored JSON, so changes made with
     * setters are lost unless this is called.
     */
    public void save() {
        CacheStore.putString(Utils.getApp(), CACHE_KEY_READER_CONFIG, NetUtils.getGson().toJson(this));
    }

    public void setBackground(View view) {
        setBackground(view, getCurrentTheme());
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /**
     * Pushes content down by the status bar height and zeroes the other sides.
     */
    public void setPadding(View view) {
        if (view == null) return;
        view.setPadding(0, STATUS_BAR_HEIGHT, 0, 0);
    }

    /**
     * Sets every side to zero.
     */
    public void setPaddingLeft(View view) {
        if (view == null) return;
        view.setPadding(0, 0, 0, 0);
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    public void setSystemBrightness(boolean systemBrightness) {
        this.systemBrightness = systemBrightness;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 设置阅读主题
     *
     * @param theme 主题，只设置 ReaderConfig.THEMES 其中之一
     */
    public void setTheme(int theme) {
        // Turns night mode off first so getCurrentTheme returns the chosen day theme, then drops
        // the cached theme; an out-of-range index is only caught later, by the fallback to
        // THEMES[0].
        NightMode.INSTANCE.setNightMode(false);
        this.theme = theme;
        currentTheme = null;
    }

    public void setVolumeKeyPage(boolean volumeKeyPage) {
        this.volumeKeyPage = volumeKeyPage;
    }

    /**
     * 切换夜间模式
     */
    public void switchNightMode() {
        // Flips the shared night flag and drops the cached theme so the next lookup switches
        // between NIGHT_MODE and the saved day theme.
        NightMode.INSTANCE.toggleNightMode();
        currentTheme = null;
    }

    /**
     * Bundles the resource ids for one theme; in every shown theme the same color id serves as
     * both background color and background resource.
     */
    public static class ReaderTheme {

        @ColorRes
        private int backgroundColor;
        @DrawableRes
        private int backgroundRes;
        @ColorRes
        private int textColor;
        @ColorRes
        private int subTextColor;

        public ReaderTheme(String name, @ColorRes int backgroundColor, @DrawableRes int backgroundRes, @ColorRes int textColor, @ColorRes int subTextColor) {
            this.backgroundColor = backgroundColor;
            this.backgroundRes = backgroundRes;
            this.textColor = textColor;
            this.subTextColor = subTextColor;
        }

    }

    /**
     * Resolves the theme's background color resource to a color int through ColorUtils.
     */
    public int getColor(ReaderTheme theme) {
        return ColorUtils.getColor(theme.backgroundColor);
    }

    public int getSubTextColor(ReaderTheme theme) {
        return ColorUtils.getColor(theme.subTextColor);
    }

    public int getTextColor(ReaderTheme theme) {
        return ColorUtils.getColor(theme.textColor);
    }

    /**
     * Uses backgroundRes rather than backgroundColor; the view must not be null here.
     */
    public void setBackground(View view, ReaderTheme theme) {
        view.setBackgroundResource(theme.backgroundRes);
    }

}
