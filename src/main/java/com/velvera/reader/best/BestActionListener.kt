/*
 * Declares two argument-free callbacks: a primary and a secondary action.
 */
package com.velvera.reader.best

interface BestActionListener {
    fun onActionPrimary()
    fun onActionSecondary()
}
