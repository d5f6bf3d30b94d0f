package com.milavel.north.ui

/**
 * Callback that receives the chosen gender as a plain String value.
 */
interface GenderChangeListener {
    /**
     * The string is passed on as given; nothing here checks or limits its values.
     */
    fun onGenderChanged(gender: String)
}
