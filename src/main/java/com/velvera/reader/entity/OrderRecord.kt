/*
 * Gson-populated record of one order: add time text, price, is_batch integer, book name, chapter
 * name and chapter number, all nullable and with private setters, so deserialization is their only
 * writer.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class OrderRecord {
    @SerializedName("add_time")
    var addTime: String? = null
        private set

    @SerializedName("price")
    var price: Int? = null
        private set

    @SerializedName("is_batch")
    var isBatch: Int? = null
        private set

    @SerializedName("book_name")
    var bookName: String? = null
        private set

    @SerializedName("chapter_name")
    var chapterName: String? = null
        private set

    @SerializedName("chapter_num")
    var chapterNum: Int? = null
        private set
}
