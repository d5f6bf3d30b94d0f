/*
 * Holds num and discount integers filled by Gson; private setters leave deserialization as their
 * only writer.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class DiscountOption {

    @SerializedName("num")
    var num: Int? = null
        private set

    @SerializedName("discount")
    var discount: Int? = null
        private set
}
