/*
 * Holds one book as Gson maps it from JSON. The @Transient fields hold client-side data that
 * neither Gson nor Java serialization keeps: a search score, attached detail, recommendations and
 * a cached Book. calSimilarity fills similarity from a keyword, and until it runs similarity stays
 * 0.
 */
package com.velvera.reader.entity

import android.text.TextUtils
import com.blankj.utilcode.util.CollectionUtils
import com.google.gson.annotations.SerializedName
import com.milavel.north.ui.reader.entity.Book
import com.velvera.base.util.isEnglish
import com.velvera.base.util.removeSpaces
import com.velvera.base.util.toTraditional
import java.io.Serializable

open class BaseBook : Serializable {
    @SerializedName(value = "id")
    var id: String? = null
    @SerializedName(value = "cover")
    var cover: String? = null
    @SerializedName(value = "title")
    var title: String? = null
    @SerializedName(value = "desc")
    var desc: String? = null
    @SerializedName(value = "author")
    var author: String? = null
    @SerializedName(value = "finish")
    var finish: String? = null
    @SerializedName(value = "tage")
    var tag: List<String>? = null
    @Transient
    var tagString: String? = null
        private set
        get() {
            if (field.isNullOrEmpty()) {
                field = tag?.filter { !it.isNullOrEmpty() }?.joinToString(" ") { "#${it.toTraditional()}" }
            }
            return field
        }
    @SerializedName(value = "word_count")
    var wordCount: Int? = null
    @Transient
    var similarity = 0f
    @Transient
    var detail: BookDetail? = null
    @Transient
    var recommend: List<BaseBook>? = null
    @Transient
    var cacheBook: Book? = null


    // Shared characters over all characters, counted with multiplicity
    private fun computeSimilarity(str1: String?, str2: String?): Float {
        val noSpaceStr1 = str1.removeSpaces()
        val noSpaceStr2 = str2.removeSpaces()
        // This also returns 1 when both strings are null or empty.
        if (TextUtils.equals(noSpaceStr1, noSpaceStr2)) {
            return 1f
        }
        if (noSpaceStr1.isNullOrEmpty() || noSpaceStr2.isNullOrEmpty()) {
            return 0f
        }
        // Splitting on "" yields single characters plus empty ends, which the filter drops. For
        // example, "abc" and "abd" share a and b (2) over a union of 4, giving 0.5.
        val list1 = noSpaceStr1.split("").filter { it.isNotEmpty() }
        val list2 = noSpaceStr2.split("").filter { it.isNotEmpty() }
        val intersection = CollectionUtils.intersection(list1, list2).size

        if (intersection <= 0) {
            return 0f
        }
        val union = CollectionUtils.union(list1, list2).size
        return if (union > 0) (intersection.toFloat() / union) else 0f
    }
    fun calSimilarity(keyword: String) {
        val titleSimilarity = computeSimilarity(keyword, title)
        val authorSimilarity = computeSimilarity(keyword, author)
        // The better match wins, so a keyword equal to the author scores 1 whatever the title.
        similarity = maxOf(titleSimilarity, authorSimilarity)
    }

    fun key(): String {
        return "${title}_${author}"
    }

    fun wordCount(): String {
        // Counts round down, and anything below the first unit shows the minimum: 2,500,000 gives
        // "2M Words", null or 500 gives "1K Words", and 35,000 in the other branch gives "3万字".
        return if (isEnglish()) {
            when {
                (wordCount ?: 0) >= 1000000 -> "${((wordCount ?: 0) / 1000000)}M Words"
                (wordCount ?: 0) >= 1000 -> "${((wordCount ?: 0) / 1000)}K Words"
                else -> "1K Words"
            }
        } else {
            when {
                (wordCount ?: 0) >= 10000 -> "${((wordCount ?: 0) / 10000)}万字"
                else -> "1万字"
            }
        }
    }

    companion object {
        private const val serialVersionUID: Long = -64L
    }
}
