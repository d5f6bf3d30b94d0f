/*
 * Carries one nullable chapter id, parsed by Gson from the chapter_id key.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class ChapterRef {

    @SerializedName("chapter_id")
    val chapterId: String? = null
}
