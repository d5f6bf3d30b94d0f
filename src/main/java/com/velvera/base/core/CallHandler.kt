package com.velvera.base.core

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Takes a call from the Dart side; returns false to leave it to the next handler. */
interface CallHandler {
    /**
     * Returning true means this handler answered result, and no other handler gets the call.
     */
    fun handleCall(call: MethodCall, result: MethodChannel.Result): Boolean
}
