package com.velvera.update

/**
 * 折扣选择回调接口
 */
interface DiscountListener {
    /**
     * Called with the option the user picked from the discount choices.
     */
    fun onDiscountSelected(callback: UpdateCallback)
}
