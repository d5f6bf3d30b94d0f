/*
 * Gson-mapped ranking entry with a title, an id and a list of rank periods, each null when absent.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class BookRank {
    @SerializedName("title")
    val title: String? = null

    @SerializedName("id")
    val id: String? = null

    @SerializedName("rankPeriod")
    val rankPeriod: List<String>? = null
}
