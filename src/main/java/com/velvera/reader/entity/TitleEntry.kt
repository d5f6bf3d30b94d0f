/*
 * Wraps one nullable title, read by Gson from the title key.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class TitleEntry {

    @SerializedName("title")
    val title: String? = null
}
