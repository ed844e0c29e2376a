// Stand-in for the Flutter embedding's DartExecutor, the messenger between the platform and Dart.
// Dart's side is played by whoever calls listen (to receive the platform's calls) and call (to send
// calls to the platform handler, as Dart code does).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> listeners = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The platform's calls on the channel reach the listener; Dart's reply to them is dropped. */
    @Override
    public void send(String channel, MethodCall call) {
        MethodChannel.MethodCallHandler listener = listeners.get(channel);
        if (listener != null) {
            listener.onMethodCall(call, null);
        }
    }

    /** Dart's side listens to the channel. */
    public void listen(String channel, MethodChannel.MethodCallHandler listener) {
        listeners.put(channel, listener);
    }

    /** Dart's side calls the channel; a channel without a handler answers notImplemented. */
    public void call(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
