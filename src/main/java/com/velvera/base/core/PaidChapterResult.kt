package com.velvera.base.core

/** Receives the paywall texts from [FlutterBridge.request]. */
abstract class PaidChapterResult {
    /**
     * Both parameters are non-null; a Kotlin override throws if Java passes null.
     */
    abstract fun displayPaywall(title: String, content: String)
}
