/*
 * Receives AppsFlyer deep links, holds the latest one until a screen other than the start or
 * settings screen is resumed, then opens a book detail or reader screen for it. A lifecycle
 * callback sets the ready flag, and that flag's setter retries the pending link. The link's
 * channel value is stored and passed to Channel only while setForeground has marked the app as
 * foreground.
 */
package com.milavel.north.deeplink

import android.app.Activity
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.milavel.north.ui.SettingActivity
import com.milavel.north.ui.StartActivity
import com.milavel.north.ui.reader.ui.reader.ReaderActivity
import com.milavel.north.ui.search.NovelDetailActivity
import com.velvera.reader.core.Channel
import com.velvera.reader.entity.BaseBook

object DeepLinkHandler: DeepLinkListener {

    /**
     * Only the newest link is kept, so a later link replaces one not yet handled.
     */
    private var pendingLink: DeepLink? = null

    private var isReady = false
        set(value) {
            // Retries only when the flag changes, so resuming one reader screen after another does
            // not re-run the handler.
            if (field != value) {
                field = value
                handlePendingLink()
            }
        }

    init {
        ActivityUtils.addActivityLifecycleCallbacks(object: Utils.ActivityLifecycleCallbacks() {
            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                // pending links are only opened once past the start and settings screens
                isReady = activity !is StartActivity && activity !is SettingActivity
            }
        })
    }

    override fun onDeepLinking(result: DeepLinkResult) {
        val link = result.deepLink ?: return
        pendingLink = link
        // Runs on the main thread, so the channel report and any activity launch happen there.
        ThreadUtils.runOnUiThread(object: Runnable {
            override fun run() {
                channelName = link.getStringValue("channel")
                handlePendingLink()
            }
        })
    }

    private fun handlePendingLink() {
        if (!isReady) return
        val link = pendingLink?: return
        // The link is cleared before launching so it opens at most once, and a value other than
        // detail or reader drops it.
        pendingLink = null
        when(link.deepLinkValue) {
            "detail" -> {
                try {
                    // The link's string form is parsed as a BaseBook. A null or empty id launches
                    // nothing, and parse errors are only printed.
                    val book = GsonUtils.fromJson(link.toString(), BaseBook::class.java)
                    book.id?.let { bookId ->
                        if (bookId.isNotEmpty()) {
                            NovelDetailActivity.launcher.start(ActivityUtils.getTopActivity(), book)
                        }
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
            "reader" -> {
                try {
                    val book = GsonUtils.fromJson(link.toString(), BaseBook::class.java)
                    book.id?.let { bookId ->
                        if (bookId.isNotEmpty()) {
                            ReaderActivity.start(ActivityUtils.getTopActivity(), book)
                        }
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }
    }

    private var channelName: String? = null
        set(value) {
            field = value
            reportChannel()
        }

    private var isForeground = false
    fun setForeground(value: Boolean) {
        isForeground = value
        reportChannel()
    }

    /**
     * Reports only when the app is in the foreground and the channel name is not empty. Whichever
     * of the two arrives second triggers the report, and each later call reports again.
     */
    private fun reportChannel() {
        if (isForeground) {
            channelName?.let { name ->
                if (name.isNotEmpty()) {
                    Channel.setChannel(name)
                }
            }
        }
    }
}
