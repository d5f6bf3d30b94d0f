package com.velvera.base.widget.typeface

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.velvera.base.R

/**
 * TextView that takes one of the bundled fonts from app:font_index (see Typefaces); 0, the
 * default, keeps the normal typeface.
 */
open class TypefaceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Without attrs, as when built in code, the default typeface stays.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView)
            val index = ta.getInt(R.styleable.TypefaceTextView_font_index, 0)
            ta.recycle()
            // 0 and negative values keep the default. An index with no font returns null and
            // changes nothing.
            if (index > 0) {
                Typefaces.getTypeface(index)?.let { typeface = it }
            }
        }
    }
}
