package cn.briretix.rtcs;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;
import java.util.Map;

/**
 * Event streams that can also be left before their scope ends.
 */
public interface IEngineEventHandler2 extends IEngineEventHandler<IEngineEventHandler2> {
    void unsubscribeVolumeStats(Consumer<Map<String, Integer>> consumer);

    void unsubscribeNetworkStats(Consumer<List<String>> consumer);

    void unsubscribeErrorCodeStats(Consumer<List<Object>> consumer);
}
