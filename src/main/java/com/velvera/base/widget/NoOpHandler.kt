/*
 * Accepts a nullable marker listener and ignores it; handle does nothing.
 */
package com.velvera.base.widget

object NoOpHandler {
    interface Listener

    fun handle(listener: Listener?) {
    }
}
