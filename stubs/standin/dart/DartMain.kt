// Stand-in for the Flutter module's Dart side: started in this process by the stand-in engine
// (io.flutter.embedding.engine.dart.DartExecutor). It says "ready" to the app, takes the app's
// identity on "connect", then asks the store name ("205") and sends the pay mode ("216"); it
// answers the server codes through BookServer and the bridge's own calls ("connect",
// "disconnect", "fetchData", "request", "105"). The server's state lives as long as the process
// and is reset only by a test.
package standin.dart

import android.content.Context
import com.google.gson.Gson
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object DartMain {
    private const val CHANNEL_NAME = "com.velvera.base/bridge"

    private var server: BookServer? = null
    private var appVersion: String? = null
    private var app: MethodChannel? = null
    private var store: Any? = null

    @JvmStatic
    fun main(context: Context, messenger: BinaryMessenger) {
        appVersion = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull()
        val channel = MethodChannel(messenger, CHANNEL_NAME)
        var connected = false
        channel.setMethodCallHandler { call, result ->
            val s = server()
            when (call.method) {
                "connect" -> {
                    s.deviceId = call.argument("device_id")
                    call.argument<String>("channel")?.let { s.channel = it }
                    s.connect(call.argument("user_id"))
                    result.success(null)
                    if (!connected) {
                        connected = true
                        channel.invokeMethod("205", null, object : MethodChannel.Result {
                            override fun success(name: Any?) {
                                store = name
                            }

                            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}

                            override fun notImplemented() {}
                        })
                        channel.invokeMethod("216", s.payMode)
                    }
                }
                "disconnect" -> result.success(s.disconnect())
                "fetchData" -> result.success(mapOf("unlocked" to s.vip(), "free" to s.freeChapters()))
                "request" -> result.success(s.paywall().let { mapOf("title" to it[0], "content" to it[1]) })
                "105" -> result.success(Gson().toJson(mapOf("device_id" to s.deviceId, "user_id" to s.userId(), "channel" to s.channel, "store" to store)))
                else -> if (call.method.startsWith("-1000")) {
                    @Suppress("UNCHECKED_CAST")
                    result.success(s.handle(call.method, call.arguments as? Map<String, String?> ?: emptyMap()))
                } else {
                    result.notImplemented()
                }
            }
        }
        app = channel
        channel.invokeMethod("ready", null)
    }

    /** The server, made from books.json on first use. */
    @JvmStatic
    fun server(): BookServer = server ?: BookServer(appVersion).also { server = it }

    /** For tests: forgets every account, session and purchase. */
    @JvmStatic
    fun reset() {
        server = null
        store = null
    }

    /** The store name the app gave on "205". */
    @JvmStatic
    fun store() = store

    /** Sends the app a floating prompt ("206") with its text and link. */
    @JvmStatic
    fun sendPrompt(text: String, link: String) {
        app?.invokeMethod("206", listOf(text, link))
    }

    /** Sends the app its pay mode ("216"), as on the first connect. */
    @JvmStatic
    fun sendPayMode(mode: Int) {
        app?.invokeMethod("216", mode)
    }
}
