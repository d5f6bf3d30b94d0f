package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

/**
 * One subscription plan the server offers; getGoogleId is its store product id, null when
 * google_id is missing.
 */
class SubscribePlan {
    /**
     * Only google_id is mapped; any other keys in a plan are ignored.
     */
    @SerializedName("google_id")
    private val googleId: String? = null

    fun getGoogleId(): String? {
        return googleId
    }
}
