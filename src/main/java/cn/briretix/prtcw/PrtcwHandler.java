/*
 * Turns message 0 into a network-stats subscription on the main looper once a BaseEngine is
 * current, reusing one consumer stored on the plugin.
 */
package cn.briretix.prtcw;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import autodispose2.ScopeProvider;

import cn.briretix.rtcs.BaseEngine;

import java.lang.ref.WeakReference;

/**
 * Runs the plugin's network-stats subscription on the main thread (message 0): every report
 * [quality, rtt, cpu, loss, "room:user"] goes to Dart as "onNetworkStats".
 */
class PrtcwHandler extends Handler {
    /**
     * Weak, so a queued message does not keep a detached plugin alive.
     */
    private final WeakReference<PrtcwPlugin> mPlugin;

    PrtcwHandler(PrtcwPlugin plugin) {
        super(Looper.getMainLooper());
        mPlugin = new WeakReference<>(plugin);
    }

    @Override
    public void handleMessage(Message msg) {
        final PrtcwPlugin plugin = mPlugin.get();
        if (msg.what != 0 || plugin == null) {
            return;
        }
        // Without such an engine the message is dropped and not retried.
        if (!(Engines.engine instanceof BaseEngine)) {
            Log.w("Prtcw", "subscribeNetworkStats engine has not been initialized yet");
            return;
        }
        // Created once and kept on the plugin, so later messages reuse it.
        if (plugin.netStatusConsumer == null) {
            plugin.netStatusConsumer = stats -> plugin.channel.invokeMethod("onNetworkStats", stats);
        }
        ((BaseEngine) Engines.engine).getEventHandler().subscribeNetworkStats(ScopeProvider.UNBOUND, plugin.netStatusConsumer);
    }
}
