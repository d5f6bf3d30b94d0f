/*
 * Holds a book's details as parsed by Gson, and each field stays null when its JSON key is absent.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class BookDetail {
    @SerializedName("title")
    val title: String? = null

    @SerializedName("author")
    val author: String? = null

    @SerializedName("desc")
    val desc: String? = null

    /**
     * Read from the JSON key tage.
     */
    @SerializedName("tage")
    val tags: List<String>? = null
}
