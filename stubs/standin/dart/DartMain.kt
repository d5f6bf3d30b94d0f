// Stand-in for the Flutter module's Dart side and the book server it talks to: started in this
// process by the stand-in engine (io.flutter.embedding.engine.dart.DartExecutor).
package standin.dart

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object DartMain {
    const val CHANNEL_NAME = "com.velvera.base/bridge"

    @JvmStatic
    fun main(context: Context, messenger: BinaryMessenger) {
        val app = MethodChannel(messenger, CHANNEL_NAME)
        app.setMethodCallHandler { call, result ->
            when (call.method) {
                "connect", "disconnect" -> result.success(null)
                else -> result.notImplemented()
            }
        }
        app.invokeMethod("ready", null)
    }
}
