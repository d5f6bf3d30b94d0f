/*
 * Gender choices, each pairing a display string resource with its code value.
 */
package com.velvera.reader.entity

import com.north.xstt.R
import com.velvera.base.util.getStringRes

enum class Gender(val titleRes: Int, val value: String) {
    MALE(R.string.male, "1"), FEMALE(R.string.female, "2");

    val title get() = getStringRes(titleRes)
}
