/*
 * Gson-mapped record of a book's newest chapter, kept by @Keep; a missing update time makes
 * getUpdateTime return 0.
 */
package com.velvera.reader.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class UpdateStatus {
    var title: String? = null
    var author: String? = null

    @SerializedName("chapter_new")
    var chapterNew: String? = null

    @SerializedName("chapter_update_time")
    var chapterUpdateTime: Long? = null

    // 单位秒，*1000 转为毫秒
    fun getUpdateTime(): Long {
        return (chapterUpdateTime ?: 0L) * 1000
    }
}
