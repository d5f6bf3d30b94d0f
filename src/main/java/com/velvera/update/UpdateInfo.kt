/*
 * Gson-mapped description of an available update, with version, download URL, package-change flag,
 * status and size. It is Serializable, and UpdateManager hands it to UpdateActivity.start.
 */
package com.velvera.update

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class UpdateInfo : Serializable {

    @SerializedName("version")
    var version: String? = null

    @SerializedName("update_time")
    var updateTime: Long? = null

    @SerializedName("desc")
    var desc: String? = null

    @SerializedName("app_url")
    var url: String? = null

    @SerializedName("package_name")
    var packageName: String? = null

    /**
     * A value of 1 makes UpdateManager prompt even if this version was already shown today.
     */
    @SerializedName("is_update_package")
    var changePackage: Int? = null

    /**
     * A value of 1 makes UpdateManager prompt on every non-forced check.
     */
    @SerializedName("status")
    var status: Int? = null

    @SerializedName("size")
    var size: String? = null

    companion object {
        private const val serialVersionUID = -25810L
    }
}
