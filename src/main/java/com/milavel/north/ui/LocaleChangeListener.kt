package com.milavel.north.ui

import java.util.Locale

/**
 * Callback that receives the chosen language as a Locale.
 */
interface LocaleChangeListener {
    /**
     * The whole Locale is passed, so the language and any country part arrive together.
     */
    fun onLocaleChanged(locale: Locale)
}
