package cn.briretix.rtcs.agora;

import android.content.Context;

import cn.briretix.prtcw.EngineCreater;
import cn.briretix.prtcw.RtcEngine;

/**
 * Registers the Agora engine under "agora". The Agora engine and its SDK are not part of this
 * build, so selecting it fails and createEngine answers false.
 */
public class AgoraEngineCreater implements EngineCreater {
    @Override
    public String getName() {
        return "agora";
    }

    @Override
    public RtcEngine create(String rtcName, int mode, Context context) {
        throw new UnsupportedOperationException("the Agora engine is not part of this build");
    }
}
