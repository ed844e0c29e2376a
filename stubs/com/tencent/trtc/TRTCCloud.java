// Stand-in for the TRTC SDK's TRTCCloud (Tencent's real-time audio and video cloud, native libraries
// and a cloud service that can't be had here). It keeps the state the engine sets (room, role, local
// audio and video, mutes, remote views, render params, encoders) and calls the TRTCCloudListener back
// on the main thread as the SDK does. The other people in the room are played by remoteUserEnter,
// remoteUserLeave and remoteUserSpeak; no media flows.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class TRTCCloud {
    // The SDK's codes for a refused enterRoom.
    public static final int ERR_TRTC_INVALID_SDK_APPID = -3317;
    public static final int ERR_TRTC_INVALID_ROOM_ID = -3318;
    public static final int ERR_TRTC_INVALID_USER_ID = -3319;
    public static final int ERR_TRTC_INVALID_USER_SIG = -3320;
    private static final int STATISTICS_INTERVAL = 2000;

    private static TRTCCloud sInstance;
    private static String sLogDirPath;
    private static int sLogLevel;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private TRTCCloudListener listener;

    private TRTCCloudDef.TRTCParams roomParams;
    private int scene;
    private int role;
    private boolean inRoom;

    private boolean localAudioStarted;
    private int localAudioQuality;
    private boolean localAudioMuted;
    private boolean previewing;
    private TXCloudVideoView localView;
    private final boolean[] localVideoMuted = new boolean[3];
    private TRTCCloudDef.TRTCRenderParams localRenderParams = new TRTCCloudDef.TRTCRenderParams();
    private TRTCCloudDef.TRTCVideoEncParam bigEncParam;
    private TRTCCloudDef.TRTCVideoEncParam smallEncParam;
    private boolean smallStreamEnabled;
    private String experimentalApi;
    private int gSensorMode;
    private int encoderRotation;
    private boolean encoderMirror;

    private boolean allRemoteAudioMuted;
    private final Map<String, Boolean> remoteAudioMuted = new HashMap<>();
    private boolean allRemoteVideoMuted;
    private final Map<String, Boolean> remoteVideoMuted = new HashMap<>();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParams = new HashMap<>();
    private final Map<String, Integer> remoteStreamTypes = new HashMap<>();
    /** The other people in the room: user id to [has video, has audio, volume 0-100]. */
    private final Map<String, int[]> remoteUsers = new LinkedHashMap<>();

    private int volumeInterval;
    private final Runnable volumeTick = this::reportVolumes;
    private final Runnable statisticsTick = this::reportStatistics;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.mainHandler.removeCallbacksAndMessages(null);
            sInstance.listener = null;
            sInstance = null;
        }
    }

    public static void setLogDirPath(String path) {
        // Only stored here, so no log is written, whereas the SDK writes its log files into this
        // folder.
        sLogDirPath = path;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static String getLogDirPath() {
        return sLogDirPath;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    private void callBack(Consumer<TRTCCloudListener> call) {
        mainHandler.post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    // Room

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        int error = 0;
        if (params.sdkAppId <= 0) {
            error = ERR_TRTC_INVALID_SDK_APPID;
        } else if (params.roomId == 0 && TextUtils.isEmpty(params.strRoomId)) {
            error = ERR_TRTC_INVALID_ROOM_ID;
        } else if (TextUtils.isEmpty(params.userId)) {
            error = ERR_TRTC_INVALID_USER_ID;
        } else if (TextUtils.isEmpty(params.userSig)) {
            error = ERR_TRTC_INVALID_USER_SIG;
        }
        if (error != 0) {
            final int code = error;
            callBack(l -> {
                l.onError(code, "enterRoom refused", new Bundle());
                l.onEnterRoom(code);
            });
            return;
        }
        roomParams = params;
        this.scene = scene;
        role = params.role;
        inRoom = true;
        callBack(l -> {
            // A positive result is the time entering took, in milliseconds.
            l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            // Every recorded remote user is announced here, whatever their role, whereas the SDK
            // announces only anchors in its live and voice-chat-room scenes and leaves audience
            // members unreported.
            for (String userId : new ArrayList<>(remoteUsers.keySet())) {
                announce(l, userId);
            }
        });
        mainHandler.postDelayed(statisticsTick, STATISTICS_INTERVAL);
        scheduleVolumes();
    }

    public void exitRoom() {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        roomParams = null;
        remoteViews.clear();
        mainHandler.removeCallbacks(volumeTick);
        mainHandler.removeCallbacks(statisticsTick);
        callBack(l -> l.onExitRoom(0));
    }

    public void switchRole(int role) {
        // Only the field changes in this stub, whereas the SDK also reports the outcome of the
        // switch to the listener's onSwitchRole.
        this.role = role;
    }

    /** Someone else enters the room, with or without camera and microphone. */
    public void remoteUserEnter(String userId, boolean video, boolean audio) {
        remoteUsers.put(userId, new int[]{video ? 1 : 0, audio ? 1 : 0, 0});
        if (inRoom) {
            callBack(l -> announce(l, userId));
        }
    }

    /** Someone else leaves the room. */
    public void remoteUserLeave(String userId) {
        if (remoteUsers.remove(userId) != null && inRoom) {
            callBack(l -> l.onRemoteUserLeaveRoom(userId, 0));
        }
    }

    /** Someone else's microphone picks up sound at this volume (0-100). */
    public void remoteUserSpeak(String userId, int volume) {
        int[] user = remoteUsers.get(userId);
        if (user != null) {
            user[2] = volume;
        }
    }

    private void announce(TRTCCloudListener l, String userId) {
        int[] user = remoteUsers.get(userId);
        if (user == null) {
            return;
        }
        l.onRemoteUserEnterRoom(userId);
        if (user[0] == 1) {
            l.onUserVideoAvailable(userId, true);
        }
        if (user[1] == 1) {
            l.onUserAudioAvailable(userId, true);
        }
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public TRTCCloudDef.TRTCParams getRoomParams() {
        return roomParams;
    }

    public int getRole() {
        return role;
    }

    // Audio

    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeInterval = intervalMs;
        scheduleVolumes();
    }

    private void scheduleVolumes() {
        mainHandler.removeCallbacks(volumeTick);
        if (volumeInterval > 0 && inRoom) {
            mainHandler.postDelayed(volumeTick, volumeInterval);
        }
    }

    /** Reports the users that are heard: those whose audio is available and played. */
    private void reportVolumes() {
        ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
        int total = 0;
        for (Map.Entry<String, int[]> e : remoteUsers.entrySet()) {
            if (e.getValue()[1] == 1 && !isRemoteAudioMuted(e.getKey())) {
                TRTCCloudDef.TRTCVolumeInfo info = new TRTCCloudDef.TRTCVolumeInfo();
                info.userId = e.getKey();
                info.volume = e.getValue()[2];
                total = Math.max(total, info.volume);
                volumes.add(info);
            }
        }
        if (listener != null) {
            // Only remote users are listed here, whereas the SDK's report also carries the local
            // user's own microphone volume.
            listener.onUserVoiceVolume(volumes, total);
        }
        scheduleVolumes();
    }

    /** No network is measured here: round trip, loss and load are reported as nothing. */
    private void reportStatistics() {
        if (listener != null) {
            listener.onStatistics(new TRTCStatistics());
        }
        if (inRoom) {
            mainHandler.postDelayed(statisticsTick, STATISTICS_INTERVAL);
        }
    }

    public void startLocalAudio(int quality) {
        // Only the flag and the quality are kept in this stub, whereas the SDK opens the
        // microphone and starts capturing and publishing audio.
        localAudioStarted = true;
        localAudioQuality = quality;
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        remoteAudioMuted.put(userId, mute);
    }

    /** Applies to everyone, later muteRemoteAudio calls aside. */
    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
        remoteAudioMuted.clear();
    }

    public boolean isLocalAudioStarted() {
        return localAudioStarted;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isRemoteAudioMuted(String userId) {
        Boolean muted = remoteAudioMuted.get(userId);
        return muted != null ? muted : allRemoteAudioMuted;
    }

    // Local video

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        previewing = true;
        localView = view;
        // No camera is opened here, unlike the SDK: only the chosen camera and the view are kept,
        // and onCameraDidReady is posted at once.
        deviceManager.switchCamera(frontCamera);
        callBack(TRTCCloudListener::onCameraDidReady);
    }

    public void updateLocalView(TXCloudVideoView view) {
        localView = view;
    }

    public void stopLocalPreview() {
        previewing = false;
    }

    /** Mutes the big stream. */
    public void muteLocalVideo(boolean mute) {
        muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, mute);
    }

    public void muteLocalVideo(int streamType, boolean mute) {
        if (streamType >= 0 && streamType < localVideoMuted.length) {
            localVideoMuted[streamType] = mute;
        }
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void setGSensorMode(int mode) {
        gSensorMode = mode;
    }

    public void setVideoEncoderRotation(int rotation) {
        encoderRotation = rotation;
    }

    public void setVideoEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        bigEncParam = param;
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam param) {
        smallStreamEnabled = enable;
        smallEncParam = param;
        return 0;
    }

    public void callExperimentalAPI(String json) {
        // Only the last JSON string is kept and nothing is applied here, whereas the SDK carries
        // out the call that the JSON names.
        experimentalApi = json;
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        localRenderParams = params;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public TXCloudVideoView getLocalView() {
        return localView;
    }

    public boolean isLocalVideoMuted(int streamType) {
        return localVideoMuted[streamType];
    }

    public TRTCCloudDef.TRTCRenderParams getLocalRenderParams() {
        return localRenderParams;
    }

    public String getExperimentalApi() {
        return experimentalApi;
    }

    // Remote video

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        // The view is only recorded under the user-and-stream key, so no frame is drawn and
        // onFirstVideoFrame never fires, whereas the SDK renders the stream into the view and
        // reports its first frame.
        remoteViews.put(userId + "/" + streamType, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId + "/" + streamType);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
    }

    public void muteRemoteVideoStream(String userId, int streamType, boolean mute) {
        remoteVideoMuted.put(userId + "/" + streamType, mute);
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        allRemoteVideoMuted = mute;
        remoteVideoMuted.clear();
    }

    /** Only the big and the small stream can be chosen; anything else is refused with -1. */
    public int setRemoteVideoStreamType(String userId, int streamType) {
        if (streamType != TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG && streamType != TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL) {
            return -1;
        }
        remoteStreamTypes.put(userId, streamType);
        return 0;
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        remoteRenderParams.put(userId + "/" + streamType, params);
    }

    public TXCloudVideoView getRemoteView(String userId, int streamType) {
        return remoteViews.get(userId + "/" + streamType);
    }

    public boolean isRemoteVideoMuted(String userId, int streamType) {
        Boolean muted = remoteVideoMuted.get(userId + "/" + streamType);
        return muted != null ? muted : allRemoteVideoMuted;
    }

    public Integer getRemoteStreamType(String userId) {
        return remoteStreamTypes.get(userId);
    }

    public TRTCCloudDef.TRTCRenderParams getRemoteRenderParams(String userId, int streamType) {
        return remoteRenderParams.get(userId + "/" + streamType);
    }
}
