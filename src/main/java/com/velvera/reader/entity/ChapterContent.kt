package com.velvera.reader.entity

import android.text.Html

import com.google.gson.annotations.SerializedName

class ChapterContent {
    @SerializedName("content")
    private lateinit var content: String

    fun toPlainText(chapterId: String?): String? {
        // "en_" chapters are returned unchanged; others are stripped of HTML and blank lines
        if (chapterId?.startsWith("en_") == true) {
            return content
        }
        // Each line is trimmed and blank lines are dropped, so " a \n\n b " becomes "a\nb".
        return Html.fromHtml(content).toString().split("\n").map { it.trim() }.filter { it.isNotBlank() }.joinToString("\n")
    }
}
