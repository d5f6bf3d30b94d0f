// Stand-in for io.flutter.embedding.engine.FlutterEngine (Flutter embedding): a headless engine
// whose DartExecutor runs the in-process stand-in for the Dart side (standin.dart).
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor;

    public FlutterEngine(Context context) {
        dartExecutor = new DartExecutor(context);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
