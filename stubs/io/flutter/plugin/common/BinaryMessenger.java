// Stand-in for the Flutter embedding's BinaryMessenger: carries channel calls between the platform
// side and Dart. The stand-in hands calls over as objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a platform call to whatever listens on the channel on the Dart side. */
    void send(String channel, MethodCall call);

    /** Sets the platform handler of the channel's calls from Dart (null removes it). */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
