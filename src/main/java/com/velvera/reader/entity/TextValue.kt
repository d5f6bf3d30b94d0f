/*
 * Pairs a text string with a value string, both nullable and parsed by Gson.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class TextValue {
    @SerializedName("text")
    val text: String? = null

    @SerializedName("value")
    val value: String? = null
}
