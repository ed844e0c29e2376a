package cn.briretix.rtcs;

import autodispose2.ScopeProvider;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;
import java.util.Map;

/**
 * The engine's event streams. Each consumer is called on the main thread until the scope ends.
 */
public interface IEngineEventHandler<T> {
    /** [quality 1-7, rtt, cpu, loss, "room:user"] */
    void subscribeNetworkStats(ScopeProvider lifeCycleScopeProvider, Consumer<List<String>> consumer);

    /** user id to volume */
    void subscribeVolumeStats(ScopeProvider lifeCycleScopeProvider, Consumer<Map<String, Integer>> consumer);

    /** [code, text] */
    void subscribeErrorCodeStats(ScopeProvider lifeCycleScopeProvider, Consumer<List<Object>> consumer);
}
