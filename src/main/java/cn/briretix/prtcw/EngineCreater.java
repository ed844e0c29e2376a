package cn.briretix.prtcw;

import android.content.Context;

/**
 * Builds one kind of engine; registered with Engines and chosen by its name.
 */
public interface EngineCreater {
    /** The name Dart selects the engine by, e.g. "trtc". */
    String getName();

    RtcEngine create(String rtcName, int mode, Context context);
}
