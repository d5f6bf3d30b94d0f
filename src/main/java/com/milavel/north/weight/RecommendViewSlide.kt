package com.milavel.north.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.north.xstt.R
import com.velvera.reader.entity.Recommend

/**
 * The featured page's carousel: a title, a strip of covers and a pager with one book's details per
 * page (children of this view in best_books_slide). The recommend set on it fills them.
 */
class RecommendViewSlide @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Lazy, so each lookup happens after the children from the layout exist.
     */
    val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tvTitle) }
    val rvCover: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rvCover) }
    val rvDetail: ViewPager2 by lazy { findViewById<ViewPager2>(R.id.rvDetail) }

    var recommend: Recommend? = null
        set(value) {
            // The old recommend lets go of this view before the new one binds to it
            field?.release()
            field = value
            // A null recommend leaves this view bound to nothing.
            value?.bind(this)
        }
}
