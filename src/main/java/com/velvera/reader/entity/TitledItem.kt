/*
 * Holds an id and title string from JSON, both nullable and set only by Gson.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class TitledItem {

    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set
}
