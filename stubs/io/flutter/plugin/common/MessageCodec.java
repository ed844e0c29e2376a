// Stand-in for the Flutter embedding's MessageCodec: the codec of a platform view's creation
// arguments. The stand-in passes arguments as objects, so nothing is encoded.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
