// Stand-in for io.flutter.embedding.engine.dart.DartExecutor (Flutter embedding). Running the
// entry point starts the stand-in Dart side (standin.dart.DartMain) in this process; the two ends
// of the messenger link the app's channels with it. Each call and each reply is posted to the
// main looper, so results arrive asynchronously on the main thread as from a platform channel.
package io.flutter.embedding.engine.dart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import standin.dart.DartMain;

public class DartExecutor {
    private final Context context;
    private final End platform = new End();
    private final End dart = new End();

    public DartExecutor(Context context) {
        this.context = context;
        platform.other = dart;
        dart.other = platform;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        // The entry point's bundle and function name are ignored, and a second call runs DartMain
        // again. Flutter runs the named function, and only once per executor.
        DartMain.main(context, dart);
    }

    public BinaryMessenger getBinaryMessenger() {
        return platform;
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class End implements BinaryMessenger {
        private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        End other;

        @Override
        public void send(final String channel, final MethodCall call, final MethodChannel.Result reply) {
            post(() -> {
                MethodChannel.MethodCallHandler handler = other.handlers.get(channel);
                MethodChannel.Result result = reply == null ? new Reply(null) : new Reply(reply);
                if (handler == null) result.notImplemented();
                else handler.onMethodCall(call, result);
            });
        }

        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            if (handler == null) handlers.remove(channel);
            else handlers.put(channel, handler);
        }
    }

    /** Posts a reply back to the main looper; a call sent without a callback drops it. */
    private static final class Reply implements MethodChannel.Result {
        private final MethodChannel.Result target;

        Reply(MethodChannel.Result target) {
            this.target = target;
        }

        @Override
        public void success(Object result) {
            if (target != null) post(() -> target.success(result));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (target != null) post(() -> target.error(errorCode, errorMessage, errorDetails));
        }

        @Override
        public void notImplemented() {
            if (target != null) post(target::notImplemented);
        }
    }
}
