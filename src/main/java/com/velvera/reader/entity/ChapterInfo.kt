/*
 * Gson-mapped chapter record read through getters, where only getPrice turns a missing price into
 * 0.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class ChapterInfo {
    @SerializedName("name")
    private val name: String? = null

    @SerializedName("id")
    private val id: String? = null

    @SerializedName("price")
    private val price: Int? = null

    fun getName(): String? = name

    fun getId(): String? = id

    fun getPrice(): Int = price ?: 0
}
