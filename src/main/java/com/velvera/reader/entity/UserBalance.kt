/*
 * Wraps a nullable balance integer read from JSON by Gson.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class UserBalance {
    @SerializedName("balance")
    var balance: Int? = null
        private set
}
