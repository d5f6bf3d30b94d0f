package com.milavel.north.ui.reader.widget

/**
 * Told after the setting bar has changed the reader config in place.
 */
interface ReaderSettingListener {
    /**
     * Each method names the one setting that changed; its new value is read from the config.
     */
    fun onThemeChanged()

    fun onFontChanged()

    fun onReadModeChanged()

    fun onTextSizeChanged()

    fun onLineSpaceChanged()

    fun onBrightnessChanged()
}
