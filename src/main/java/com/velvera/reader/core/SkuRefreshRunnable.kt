/*
 * Delayed-refresh task; running it calls scheduleRefresh(0), the immediate refresh path.
 */
package com.velvera.reader.core

internal object SkuRefreshRunnable : Runnable {
    override fun run() {
        SubManager.scheduleRefresh(0)
    }
}
