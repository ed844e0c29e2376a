/*
 * Declares a real-time engine contract: lifecycle (init, join, leave, release), role and mute
 * toggles, camera control, and per-peer video views with mirror, render mode and stream type, most
 * reporting success as a boolean.
 */
package cn.briretix.prtcw;

import android.view.View;

public interface RtcEngine<T> {

  void releaseEngine();

  boolean initEngine(EngineConfig config);

  boolean join(String userId, String userSig, String roomId);

  void leave();

  boolean setRole(int role);

  View getVideoView(String peerId, int type);

  void releaseVideoView(String peerId, int type);

  boolean isFrontCamera();

  boolean enableAudio(boolean enabled);

  boolean toggleMyAudio(boolean enabled);

  boolean enableVideo(boolean enabled);

  boolean toggleMyVideo(boolean enabled);

  void updateLocalView();

  boolean switchCamera(boolean isFront);

  boolean setMirror(String peerId, boolean mirror, int type);

  boolean setRenderMode(String peerId, int fillMode, int type);

  boolean setRemoteVideoStreamType(String peerId, int streamType);

  boolean muteLocalVideoStream(boolean stop);

  boolean muteRemoteVideoStream(String peerId, boolean stop, int type);

  boolean muteLocalAudio(boolean stop);

  boolean muteAllRemoteVideoStream(boolean stop);

  boolean startLocalPreview();

  boolean stopLocalPreview();

  boolean toggleMyRole(int role);

  boolean muteRemoteAudioStream(String peerId, boolean stop);

  boolean muteAllRemoteAudioStream(boolean stop);
  /**
   * The type parameter lets each implementation expose its own event handler type without a cast
   * at this level.
   */
  T getEventHandler();

}
