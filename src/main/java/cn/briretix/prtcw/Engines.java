package cn.briretix.prtcw;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * The registered engine creators and the one current engine.
 */
public class Engines {
    public static RtcEngine engine;
    public static int mCurrentMode;
    private static final Map<Integer, EngineCreater> sCreaters = new TreeMap<>();

    public static void register(int type, EngineCreater creater) {
        sCreaters.put(type, creater);
    }

    /**
     * Makes the engine registered under rtcName the current one, releasing the previous engine.
     * Throws IllegalArgumentException when no engine has that name; the creator may throw too.
     */
    public static void selectEngine(String rtcName, int mode, Context context) {
        for (EngineCreater creater : sCreaters.values()) {
            if (creater.getName().equalsIgnoreCase(rtcName)) {
                releaseEngine();
                engine = creater.create(rtcName, mode, context);
                return;
            }
        }
        throw new IllegalArgumentException("no engine named " + rtcName);
    }

    public static void releaseEngine() {
        if (engine != null) {
            engine.releaseEngine();
            engine = null;
        }
    }
}
