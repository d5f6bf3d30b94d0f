/*
 * Gson-filled triple of sku text, num and discount integers; private setters keep them read-only
 * elsewhere.
 */
package com.velvera.reader.entity

import com.google.gson.annotations.SerializedName

class SkuDiscount {

    @SerializedName("sku")
    var sku: String? = null
        private set

    @SerializedName("num")
    var num: Int? = null
        private set

    @SerializedName("discount")
    var discount: Int? = null
        private set
}
