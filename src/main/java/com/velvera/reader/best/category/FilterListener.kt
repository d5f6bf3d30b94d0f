package com.velvera.reader.best.category

/**
 * Told when a filter of the category page changes, and when its rows scroll in or out.
 */
interface FilterListener {
    /**
     * Both strings are non-null; a Kotlin implementation throws if Java passes null.
     */
    fun onFilterChanged(key: String, value: String)

    fun onRowsScrolled()
}
