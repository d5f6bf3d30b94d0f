// Stand-in for io.flutter.plugin.common.BinaryMessenger (Flutter embedding): one end of the
// in-process link between the app and the stand-in Dart side. Calls travel as MethodCall objects
// instead of encoded bytes, and are delivered on the main looper as a platform channel does.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Hands a call to the other end's handler for the channel; none there answers notImplemented. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    /** Sets (or with null removes) the handler of calls arriving on the channel at this end. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
