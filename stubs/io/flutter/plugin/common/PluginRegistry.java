// Stand-in for the Flutter embedding's PluginRegistry: the legacy Registrar of the v1 embedding.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();
    }
}
