/*
 * Gson-mapped bookshelf: the collected books plus string-to-string folder entries, with @Keep
 * guarding it from shrinking.
 */
package com.velvera.reader.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Bookshelf {
    @SerializedName(value = "book_collect")
    var books: MutableList<BookshelfBook>? = null
    @SerializedName(value = "group_collect")
    var folders: Map<String, String>? = null
}
