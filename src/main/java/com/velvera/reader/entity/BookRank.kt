package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson model for one ranking entry; all fields stay null when the key is absent.
 */
class BookRank {
    @SerializedName("title")
    private val title: String? = null

    @SerializedName("id")
    private val id: String? = null

    /**
     * Values are passed through as strings with no parsing here.
     */
    @SerializedName("rankPeriod")
    private val rankPeriod: List<String>? = null
    fun getRankPeriod(): List<String>? {
        return rankPeriod
    }

    fun getId(): String? {
        return id
    }

    fun getTitle(): String? {
        return title
    }
}
