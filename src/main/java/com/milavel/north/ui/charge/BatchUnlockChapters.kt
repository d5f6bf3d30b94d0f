/*
 * Groups the first count chapters, or all of them when count is zero or less, and prices them.
 * percent is the share of the summed chapter prices that is charged.
 */
package com.milavel.north.ui.charge

import com.blankj.utilcode.util.StringUtils
import com.north.xstt.R
import com.milavel.north.ui.reader.entity.Chapter
import com.velvera.base.util.getStringRes

class BatchUnlockChapters(all: List<Chapter>, count:Int, val percent:Int) {



    val title by lazy {
        if (count > 0) StringUtils.getString(R.string.chapters, count) else getStringRes(R.string.remaining_chapters)
    }
    private val chaptersLazy: List<Chapter> by lazy {
        if(count > 0) all.take(count) else all
    }
    val chapters: List<Chapter> get() = chaptersLazy

    val total by lazy {
        chapters.sumBy { it.price }
    }
    /**
     * For example, percent 80 and total 250 give 0.8 × 250 = 200. The toInt call drops any
     * fraction.
     */
    private val totalDiscount by lazy {
        (percent * 1f / 100 * total).toInt()
    }
    val ids by lazy { chapters.map { it.cid } }

    val finalPrice: Int
        get() = if(percent < 100){
            totalDiscount
        }else{
            total
        }

    val offLabel: String by lazy { "${100 - percent}% OFF" }
}
