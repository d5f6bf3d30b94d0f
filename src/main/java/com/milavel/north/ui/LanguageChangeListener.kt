package com.milavel.north.ui

/**
 * Callback that receives a language as a plain String rather than a Locale.
 */
interface LanguageChangeListener {
    fun onLanguageChanged(language: String)
}
