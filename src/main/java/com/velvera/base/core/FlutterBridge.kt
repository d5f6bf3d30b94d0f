package com.velvera.base.core

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.velvera.base.util.ConfigPrefs
import com.velvera.base.util.Global
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * The app's end of the Flutter module. A headless engine runs the Dart side, and one method
 * channel carries the server calls (codes "-1000xx", answered with the JSON string of a
 * Response), the bridge's own calls ("connect", "disconnect", "fetchData", "request"), and the
 * calls the Dart side makes into the app, which go to the CallHandlers ("ready" says it is up).
 */
object FlutterBridge {
    private const val CHANNEL_NAME = "com.velvera.base/bridge"

    /**
     * channel and serverChannel throw when read before startEngine has run.
     */
    private lateinit var channel: MethodChannel
    private lateinit var serverChannel: ServerChannel
    private var handlers = listOf<CallHandler>()
    private var connected = false
    private var connectedListener: OnConnectedListener? = null

    fun startEngine(app: Application) {
        // Reset so that listeners wait for the new engine's connect.
        connected = false
        val engine = FlutterEngine(app)
        channel = MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL_NAME)
        serverChannel = ServerChannel(channel)
        // The Application is the only handler, and only when it implements CallHandler.
        handlers = listOfNotNull(app as? CallHandler)
        channel.setMethodCallHandler { call, result ->
            if (call.method == "ready") {
                result.success(null)
                connect()
            } else if (handlers.none { it.handleCall(call, result) }) {
                result.notImplemented()
            }
        }
        // The call handler is set before the entrypoint runs, so an early "ready" is not missed.
        engine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
    }

    /** Fires at once when already connected, else once the first connect succeeds. */
    fun setOnConnectedListener(listener: OnConnectedListener) {
        // Only one listener waits at a time; a new one replaces the one waiting.
        if (connected) listener.onConnected() else connectedListener = listener
    }

    /** Drops the listener if it is still waiting, so a closed screen is not called. */
    fun removeOnConnectedListener(listener: OnConnectedListener) {
        if (connectedListener === listener) connectedListener = null
    }

    /** Tells the Dart side who is here: device id, install channel and the logged-in user. */
    fun connect() {
        val args = mapOf(
            "device_id" to ConfigPrefs.getDeviceId(),
            "channel" to ConfigPrefs.getString("channel", null),
            "user_id" to Global.getLoginUserId()
        )
        channel.invokeMethod("connect", args, object : MethodChannel.Result {
            override fun success(result: Any?) {
                // Set before the listener runs, so a listener added from inside the callback fires
                // at once.
                connected = true
                connectedListener?.onConnected()
                // Cleared so the listener fires only once.
                connectedListener = null
            }

            // A failed connect leaves connected false and the listener waiting for the next
            // connect.
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}

            override fun notImplemented() {}
        })
    }

    /** Tells the Dart side the user logged out. */
    fun disconnect() {
        channel.invokeMethod("disconnect", null)
    }

    fun getChannel(): ServerChannel = serverChannel

    fun getInstance(): MethodChannel = channel

    /** Asks for the free-chapter rule; a failed call counts as no VIP and no free chapter. */
    @JvmStatic
    fun fetchData(callback: ResultCallback) {
        channel.invokeMethod("fetchData", null, object : MethodChannel.Result {
            override fun success(result: Any?) {
                val rule = result as? Map<*, *>
                // "unlocked" must be exactly true. A "free" value that is not an Int, such as one
                // too large that arrives as a Long, counts as 0.
                callback.onResultCode(rule?.get("unlocked") == true, rule?.get("free") as? Int ?: 0)
            }

            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) =
                callback.onResultCode(false, 0)

            override fun notImplemented() = callback.onResultCode(false, 0)
        })
    }

    /** Fetches the paywall title and text shown above a paid chapter. */
    fun request(result: PaidChapterResult) {
        channel.invokeMethod("request", null, object : MethodChannel.Result {
            override fun success(texts: Any?) {
                // An answer that is not a map shows no paywall; a missing title or content becomes
                // empty text.
                val map = texts as? Map<*, *> ?: return
                result.displayPaywall(map["title"] as? String ?: "", map["content"] as? String ?: "")
            }

            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}

            override fun notImplemented() {}
        })
    }

    /** The server calls: each is sent from the main thread, as the channel requires. */
    class ServerChannel internal constructor(private val channel: MethodChannel) {
        fun call(method: String, args: Map<String, String?>?, result: MethodChannel.Result) {
            // Off the main thread the call is posted and runs only after this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) channel.invokeMethod(method, args, result)
            else Handler(Looper.getMainLooper()).post { channel.invokeMethod(method, args, result) }
        }
    }
}
