package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson result of a sign-in call; getGoogleId is null when google_id is missing.
 */
class GoogleLogin {
    @SerializedName("google_id")
    private val googleId: String? = null

    fun getGoogleId(): String? {
        return googleId
    }
}
