package com.milavel.north.ui.reader.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Top bar of the reader menu: back, title, add to library, batch unlock and more (see reader_menu).
 */
class ReaderTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
