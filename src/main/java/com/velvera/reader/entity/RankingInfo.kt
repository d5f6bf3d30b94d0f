/*
 * Gson-parsed ranking payload holding period entries, category text-value pairs and ranked books,
 * with each list nullable.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class RankingInfo {

    @SerializedName("period")
    val period: List<TitledItem>? = null

    @SerializedName("cat")
    val cat: List<TextValue>? = null

    @SerializedName("rank")
    val rank: List<BookRank>? = null
}
