/*
 * Registers under the name "trtc" and builds a TrtcEngine from the chosen name and context; the
 * mode argument is not passed on.
 */
package cn.briretix.rtcs.trtc;

import android.content.Context;

import cn.briretix.prtcw.EngineCreater;
import cn.briretix.prtcw.RtcEngine;

/**
 * Creates the TRTC engine, selected as "trtc".
 */
public class TrtcEngineCreater implements EngineCreater {
    @Override
    public String getName() {
        return "trtc";
    }

    @Override
    public RtcEngine create(String rtcName, int mode, Context context) {
        return new TrtcEngine(rtcName, context);
    }
}
