package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class BookInfo {

    @SerializedName("id")
    val id: String? = null

    @SerializedName("cover")
    val cover: String? = null

    @SerializedName("title")
    var title: String? = null

    /**
     * Gson skips transient fields, so viewType is never read from or written to JSON and stays 0
     * after parsing.
     */
    @Transient
    var viewType: Int = 0

    var gender: Gender? = null
}
