// Stand-in for Flutter's BinaryMessenger (the Flutter engine can't be had here): calls pass as
// plain objects, with no codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets, or clears with null, the handler of the calls that Dart makes on a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from a plugin to Dart. */
    void send(String channel, MethodCall call);
}
