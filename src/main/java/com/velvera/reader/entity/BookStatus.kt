/*
 * Book completion states, each pairing a display string resource with its code value.
 */
package com.velvera.reader.entity

import com.north.xstt.R
import com.velvera.base.util.getStringRes

enum class BookStatus(val titleRes: Int, val value: String) {
    FINISH(R.string.Finished, "1"), WRITING(R.string.Writing, "2");

    val title get() = getStringRes(titleRes)
}
