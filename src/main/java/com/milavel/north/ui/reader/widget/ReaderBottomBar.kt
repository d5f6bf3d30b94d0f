package com.milavel.north.ui.reader.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Bottom bar of the reader menu: previous and next chapter, catalog, settings and night mode (see
 * reader_menu).
 */
class ReaderBottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
