package com.velvera.base.core

/**
 * The free-chapter rule from [FlutterBridge.fetchData]: [unlocked] is true when every chapter is
 * open to the user (VIP), and [freeCount] is the index where the paid chapters start.
 */
interface ResultCallback {
    /**
     * With freeCount 3, chapters 0, 1 and 2 are free and 3 onward are paid.
     */
    fun onResultCode(unlocked: Boolean, freeCount: Int)
}
