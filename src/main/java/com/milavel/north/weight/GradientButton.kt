package com.milavel.north.weight

import com.velvera.base.widget.CornerButton

/**
 * The batch dialog's gradient buttons are CornerButtons with gradient_start_color and
 * gradient_end_color.
 */
typealias GradientButton = CornerButton
