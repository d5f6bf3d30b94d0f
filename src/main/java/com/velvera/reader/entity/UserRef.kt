/*
 * Wraps one nullable user id, parsed by Gson from the user_id key.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class UserRef {
    @SerializedName("user_id")
    val userId: String? = null
}
