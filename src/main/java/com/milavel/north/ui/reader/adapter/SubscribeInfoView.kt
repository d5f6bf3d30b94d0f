/*
 * Writes paywall title and content into two weakly held TextViews; refresh passes this object to
 * FlutterBridge, and displayPaywall fills whichever views are still reachable.
 */
package com.milavel.north.ui.reader.adapter

import android.widget.TextView
import com.velvera.base.core.FlutterBridge
import com.velvera.base.core.PaidChapterResult
import java.lang.ref.WeakReference

class SubscribeInfoView(tvTitle: TextView?, tvContent: TextView) : PaidChapterResult() {
    private val titleRef = WeakReference(tvTitle)

    private val contentRef = WeakReference(tvContent)

    override fun displayPaywall(title: String, content: String) {
        titleRef.get()?.text = title
        contentRef.get()?.text = content
    }

    fun refresh() = FlutterBridge.request(this)
}
