/*
 * Adapts the TRTC SDK to the BaseEngine contract: initEngine configures the shared TRTCCloud,
 * audio and, for the video-live profile only, video encoding, and join then builds TRTCParams and
 * enters a room. Main-stream video views come from the base class through findVideoView and
 * getVideoView, while sub-stream (screen-share) views are held weakly in mSubVideoViewCache.
 * mStreamTypeMap and mAudioStreamMap remember per-uid stream type and audio mute, so the SDK
 * listener can reapply them when a user's video or audio becomes available. The cloudListener
 * callbacks forward volume, network and event reports to the base class's update*Stats methods,
 * and connection outcomes to mChannelListener. initEngine must run before any other call, because
 * trtcCloud is assigned only in setupRtcEngine.
 */
package cn.briretix.rtcs.trtc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import cn.briretix.prtcw.ConstantMethodID;
import cn.briretix.prtcw.EngineConfig;
import cn.briretix.rtcs.BaseEngine;
import cn.briretix.rtcs.Logger;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mConfig, mContext, mSdkAppId, mLocalUid, mClassCode, mIsFrontCamera, mVideoEnabled and
 * mChannelListener are not declared here and come from the BaseEngine hierarchy.
 */
public class TrtcEngine extends BaseEngine {
    static Logger logger = Logger.getLogger(TrtcEngine.class);

    /**
     * The process-wide TRTCCloud instance; it is null until setupRtcEngine runs, and releaseEngine
     * destroys the shared instance behind it.
     */
    private TRTCCloud trtcCloud;
    /**
     * Per-uid stream type written by the view and stream-type setters and by createRemoteView, and
     * read back by onUserVideoAvailable to choose which remote stream to start; releaseEngine
     * clears it.
     */
    private HashMap<String, Integer> mStreamTypeMap = new HashMap<>();
    /**
     * Per-uid remote audio mute requests from muteRemoteAudioStream; onUserAudioAvailable replays
     * the stored value when that user's audio appears. Entries stay until releaseEngine, even
     * after the user leaves.
     */
    private HashMap<String, Boolean> mAudioStreamMap = new HashMap<>();
    /**
     * Sub-stream views are held by weak reference, so the cache alone does not keep a view alive.
     * findSubVideoView prunes entries whose view has been collected.
     */
    protected HashMap<String, WeakReference<View>> mSubVideoViewCache = new HashMap<>();
    /**
     * Set true only by onConnectionRecovery and set false on lost connection, reconnect attempts,
     * room exit and release; join reports immediate success only while it is true.
     */
    private boolean mConnectedState = false;

    /**
     * The SDK is not touched here; trtcCloud stays null until initEngine.
     */
    public TrtcEngine(String sdkAppId, Context ctx) {
        super(sdkAppId, ctx);
    }

    @Override
    public boolean initEngine(EngineConfig config) {
        logger.debug("initEngine. Config=" + config.toString());

        // Base initialisation runs before any TRTC setup below.
        super.initEngine(config);

        // Order matters: setupRtcEngine assigns trtcCloud, which setupAudio and setupVideo both
        // use.
        setupRtcEngine(config);
        setupAudio();

        // 直播模式下才初始化视频
        if (EngineConfig.CHANNEL_PROFILE_VIDEO_LIVE == config.channelProfile) {
            setupVideo();
        }

        // The engine starts with the microphone and camera off: audio is stopped and muted, and
        // the local preview is stopped.
        toggleMyAudio(false);
        toggleMyVideo(false);

        return true;
    }

    /**
     * Binds the shared instance to cloudListener so every SDK callback lands in this object. SDK
     * logging is configured only for a non-empty logFile, whose path gets ".trtc.log" appended,
     * e.g. "/data/app" becomes "/data/app.trtc.log".
     */
    void setupRtcEngine(EngineConfig config) {
        trtcCloud = TRTCCloud.sharedInstance(mContext);
        trtcCloud.setListener(cloudListener);

        if (config.logFile != null && !config.logFile.isEmpty()) {
            TRTCCloud.setLogDirPath(config.logFile + ".trtc.log"); // 指定 SDK 目录
            TRTCCloud.setLogLevel(TRTCCloudDef.TRTC_LOG_LEVEL_DEBUG); // 日志级别：DEBUG、INFO、WARNING、ERROR、NULL
        }
    }

    /**
     * Volume evaluation every 300 ms feeds onUserVoiceVolume. All remote audio starts muted, and
     * only muteRemoteAudioStream or muteAllRemoteAudioStream unmutes it.
     */
    void setupAudio() {
        trtcCloud.enableAudioVolumeEvaluation(300);
        trtcCloud.muteAllRemoteAudio(true);
    }

    /**
     * Fixes the video setup: the gravity sensor is off, encoder rotation is 0, and mirroring is
     * off for both encoding and local rendering.
     */
    void setupVideo() {
        trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);

        // Both encoded streams start in landscape; switchOrientation reapplies them for portrait.
        setBigVideoStream(true);

        trtcCloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);

        setSmallVideoStream(true);

        trtcCloud.setVideoEncoderMirror(false);

        TRTCCloudDef.TRTCRenderParams trtcRenderParams = new TRTCCloudDef.TRTCRenderParams();
        trtcRenderParams.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
        trtcCloud.setLocalRenderParams(trtcRenderParams);

        // Remote video stays unsubscribed until muteRemoteVideoStream or an availability callback
        // unmutes a specific stream.
        trtcCloud.muteAllRemoteVideoStreams(true);
    }

    @Override
    public boolean join(String userId, String userSig, String strRoomId) {
        // The signature is masked as "***" so it never reaches the log.
        logger.debug(String.format("Join. uid:%s, token:%s, channel:%s , profile:%d",
                userId, "***", strRoomId, mConfig.channelProfile));


        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();

        try {
            params.strRoomId = strRoomId;
            // roomId is left at 0 so that the string room ID in strRoomId identifies the room.
            params.roomId = 0;
            // sdkAppId must parse as an int; otherwise join logs and returns false without
            // entering any room.
            params.sdkAppId = Integer.parseInt(mSdkAppId);
        } catch (NumberFormatException e) {
            logger.error("Both Room ID and sdkAppId must be integer for Tencent engine. Input room ID:" + strRoomId +
                    ". Input sdkAppId:" + mSdkAppId);
            return false;
        }

        params.userId = userId;
        params.userSig = userSig;

        // Only ROLE_SPEAKER joins as anchor; any other role value joins as audience.
        if (mConfig.role == EngineConfig.ROLE_SPEAKER) {
            params.role = TRTCCloudDef.TRTCRoleAnchor;
        } else {
            params.role = TRTCCloudDef.TRTCRoleAudience;
        }

        // For room "1001" and user "42", mClassCode is "1001:42" and is attached to every network
        // report from onStatistics. mLocalUid is first set here, so local view lookup and
        // big-stream muting depend on join having run.
        mClassCode = strRoomId + ":" + userId;
        mLocalUid = userId;

        // The voice-chatroom scene is the default; the live scene is used only for the video-live
        // profile, the same profile for which initEngine sets up video.
        int mode = TRTCCloudDef.TRTC_APP_SCENE_VOICECHATROOM;

        if (mConfig.channelProfile == EngineConfig.CHANNEL_PROFILE_VIDEO_LIVE) {
            mode = TRTCCloudDef.TRTC_APP_SCENE_LIVE;
        }

        // The outcome of entering arrives later through onEnterRoom, which calls onSuccess or
        // onFailed.
        trtcCloud.enterRoom(params, mode);

        // This immediate success report fires only when mConnectedState is already true, which
        // only onConnectionRecovery sets.
        if ((mConnectedState) && (mChannelListener != null)) {
            mChannelListener.onSuccess();
        }

        return true;
    }

    @Override
    public boolean setRole(int role) {
        // Only logs the role; role switches in a room go through toggleMyRole.
        logger.debug("setRole. role=" + role);

        return true;
    }

    @Override
    public boolean toggleMyRole(int role) {
        logger.debug(String.format("toggleMyRole: %s", role));

        // Role values other than speaker and listener cause no switch, yet the method still
        // returns true.
        if (role == EngineConfig.ROLE_SPEAKER) {
            trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor);
        }
        else if (role == EngineConfig.ROLE_LISTENER) {
            trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAudience);
        }
        return true;
    }

    @Override
    public void leave() {
        // Completion is reported through onExitRoom, which clears mConnectedState.
        trtcCloud.exitRoom();
    }

    @Override
    public boolean enableAudio(boolean enabled) {
        logger.debug("enableAudio. :" + enabled);

        // Same steps as toggleMyAudio: speech quality unless audioQuality is high, which selects
        // the SDK default quality, and volume evaluation is re-armed on every start.
        if (enabled) {
            int quality = TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH;

            if (mConfig.audioQuality == EngineConfig.AUDIO_QUALITY_HIGH) {
                quality = TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT;
            }

            trtcCloud.enableAudioVolumeEvaluation(300);
            trtcCloud.startLocalAudio(quality);
            trtcCloud.muteLocalAudio(false);
        } else {
            trtcCloud.stopLocalAudio();
            trtcCloud.muteLocalAudio(true);
        }

        return true;
    }

    @Override
    public boolean muteLocalAudio(boolean mute) {
        logger.debug("muteLocalAudio: " + mute);

        // Only the mute flag changes; unlike toggleMyAudio(false), this does not call
        // stopLocalAudio.
        trtcCloud.muteLocalAudio(mute);

        return true;
    }

    @Override
    public boolean toggleMyAudio(boolean toggle) {
        logger.debug("start toggleMyAudio: " + toggle);

        int quality = TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH;

        if (mConfig.audioQuality == EngineConfig.AUDIO_QUALITY_HIGH) {
            quality = TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT;
        }

        if (toggle) {
            trtcCloud.enableAudioVolumeEvaluation(300);
            trtcCloud.startLocalAudio(quality);
            trtcCloud.muteLocalAudio(false);
        } else {
            trtcCloud.stopLocalAudio();
            trtcCloud.muteLocalAudio(true);
        }

        logger.debug("end toggleMyAudio: " + toggle);

        return true;
    }

    @Override
    public boolean muteRemoteAudioStream(String uid, boolean mute) {
        logger.debug("muteRemoteAudioStream. uid:" + uid + ". mute:" + mute);

        // The request is stored before the SDK call so onUserAudioAvailable can replay it when
        // that user's audio appears later.
        mAudioStreamMap.put(uid, mute);

        trtcCloud.muteRemoteAudio(uid, mute);

        return true;
    }

    @Override
    public boolean muteAllRemoteAudioStream(boolean mute) {
        logger.debug("muteAllRemoteAudioStream. mute:" + mute);

        // This call is not recorded in mAudioStreamMap, so a stored per-uid value is still
        // replayed on availability and can undo this global mute for that user.
        trtcCloud.muteAllRemoteAudio(mute);

        return true;
    }

    @Override
    public boolean enableVideo(boolean enabled) {
        // Same local-video steps as toggleMyVideo, but this method also records the result in
        // mVideoEnabled.
        logger.debug("currentEnable : " + mVideoEnabled + " , localUid: " + mLocalUid + " , enableVideo : " + enabled);

        if (enabled) {
            startLocalPreview();
            // Before join sets mLocalUid, the single-argument muteLocalVideo is used; afterwards
            // only the big stream is muted or unmuted.
            if (TextUtils.isEmpty(mLocalUid)) {
                trtcCloud.muteLocalVideo(false);
            } else {
                trtcCloud.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
            }
        } else {
            stopLocalPreview();
            if (TextUtils.isEmpty(mLocalUid)) {
                trtcCloud.muteLocalVideo(false);
            } else {
                trtcCloud.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
            }
        }

        mVideoEnabled = enabled;

        return true;
    }

    @Override
    public boolean startLocalPreview() {
        logger.debug("startLocalPreview: " + mLocalUid);

        // The cached local view is reused when there is one; otherwise getVideoView creates one.
        // getVideoView returns null while mLocalUid is empty, and in that case null is passed to
        // the SDK.
        View videoView = findVideoView(mLocalUid);

        if (videoView == null) {
            videoView = getVideoView(mLocalUid, EngineConfig.VIDEO_STREAM_TYPE_HIGH);
        }

        // mIsFrontCamera picks the camera and is kept current by switchCamera.
        trtcCloud.startLocalPreview(mIsFrontCamera, (TXCloudVideoView)videoView);

        return true;
    }

    @Override
    public boolean stopLocalPreview() {
        logger.debug("stopLocalPreview");
        trtcCloud.stopLocalPreview();

        return true;
    }

    @Override
    public boolean muteLocalVideoStream(boolean mute) {
        logger.debug("muteLocalVideoStream : " + mute);
        try {
            // Only the big stream is muted here; the small stream set up by setSmallVideoStream is
            // left unchanged.
            trtcCloud.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, mute);
        } catch (NumberFormatException e) {
            logger.error("muteLocalVideoStream: " + e.toString());
        }

        return true;
    }

    @Override
    public boolean toggleMyVideo(boolean toggle) {
        // Mirrors enableVideo without touching mVideoEnabled; initEngine calls this before join,
        // when mLocalUid is still empty.
        if (toggle) {
            startLocalPreview();
            if (TextUtils.isEmpty(mLocalUid)) {
                trtcCloud.muteLocalVideo(false);
            } else {
                trtcCloud.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
            }
        } else {
            stopLocalPreview();
            if (TextUtils.isEmpty(mLocalUid)) {
                trtcCloud.muteLocalVideo(false);
            } else {
                trtcCloud.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
            }
        }

        return true;
    }

    @Override
    public boolean muteRemoteVideoStream(String uid, boolean mute, int streamType) {
        logger.debug("muteRemoteVideoStream. uid:" + uid + ". mute:" + mute + ". streamType: " + streamType);

        View videoView = findVideoView(uid);
        // Maps the EngineConfig type to a TRTC type: high goes to big, sub goes to sub and uses
        // the sub-view cache, and anything else goes to small.
        int _streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL;

        if (streamType == EngineConfig.VIDEO_STREAM_TYPE_HIGH) {
            _streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
        }else if (streamType == EngineConfig.VIDEO_STREAM_TYPE_SUB) {
            _streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;
            videoView = findSubVideoView(uid);
        }

        // The uid must be numeric here. Numeric uids below 11 always use the big stream, e.g. "5"
        // with a low request becomes big, while "20" stays small.
        if (Integer.parseInt(uid)<11){
            _streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
        }

        // Records the caller's EngineConfig type, not the mapped TRTC type.
        mStreamTypeMap.put(uid, streamType);

        // The mute flag always reaches the SDK, but rendering is started or stopped only when a
        // view exists. Without a view, unmuting only changes the subscription.
        if (mute) {
            trtcCloud.muteRemoteVideoStream(uid, _streamType, mute);
            if (videoView != null) {
                trtcCloud.stopRemoteView(uid, _streamType);
            }
        } else {
            trtcCloud.muteRemoteVideoStream(uid, _streamType, mute);
            if (videoView != null) {
                trtcCloud.startRemoteView(uid, _streamType, (TXCloudVideoView)videoView);
            }
        }

        return true;
    }

    @Override
    public boolean muteAllRemoteVideoStream(boolean mute) {

        trtcCloud.muteAllRemoteVideoStreams(mute);

        return true;
    }

    @Override
    public boolean setRemoteVideoStreamType(String uid, int type) {
        logger.debug("setRemoteVideoStreamType. uid:" + uid + ". type:" + type);

        // For an unrecognised type no SDK call is made, result stays 0, and low is recorded.
        int result = 0;
        int _type = EngineConfig.VIDEO_STREAM_TYPE_LOW;
        if (type == EngineConfig.VIDEO_STREAM_TYPE_LOW) {
            result = trtcCloud.setRemoteVideoStreamType(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
            _type = EngineConfig.VIDEO_STREAM_TYPE_LOW;
        }else if (type == EngineConfig.VIDEO_STREAM_TYPE_HIGH) {
            result = trtcCloud.setRemoteVideoStreamType(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            _type = EngineConfig.VIDEO_STREAM_TYPE_HIGH;
        }else if (type == EngineConfig.VIDEO_STREAM_TYPE_SUB) {
            result = trtcCloud.setRemoteVideoStreamType(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
            _type = EngineConfig.VIDEO_STREAM_TYPE_SUB;
        }

        mStreamTypeMap.put(uid, _type);

        // A negative SDK result is reported to error stats under the TRTC-prefixed method ID; the
        // method still returns true.
        if (result < 0){
            List<Object> argList = new ArrayList<Object>(2);

            argList.add(ConstantMethodID.TRTC + ConstantMethodID.setRemoteVideoStreamType);
            argList.add("setRemoteVideoStreamType failed : " + result);

            updateErrorCodeStats(argList);
        }

        return true;

    }

    @Override
    public boolean setMirror(String uid, boolean enabled, int streamType) {
        logger.debug("setMirror. uid:" + uid + ". mirror:" + enabled + ". streamType: " + streamType);

        // "local" is an alias for the joined local user, and setRenderMode and getVideoView
        // resolve it the same way.
        if ("local".equals(uid)){
            uid = mLocalUid;
        }

        // Remote main-stream mirroring targets the small stream type; only the sub stream type
        // switches to the sub view and the TRTC sub type.
        int _streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL;
        View videoView;

        if (streamType == EngineConfig.VIDEO_STREAM_TYPE_SUB){
            _streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;
            videoView = findSubVideoView(uid);
        }
        else {
            videoView = findVideoView(uid);
        }

        // Nothing happens unless a view already exists for the uid. The local user always goes
        // through setLocalRenderParams, whatever streamType is.
        if (videoView != null) {
            if (mLocalUid.equals(uid)) {
                TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
                renderParams.mirrorType = enabled ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;

                trtcCloud.setLocalRenderParams(renderParams);
            } else {
                TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
                renderParams.mirrorType = enabled ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;

                trtcCloud.setRemoteRenderParams(uid, _streamType, renderParams);
            }
        } else {
            logger.warn("setMirror, invalid uid:" + uid);
        }

        return true;
    }

    @Override
    public boolean setRenderMode(String uid, int mode, int streamType) {
        logger.debug("setRenderMode. uid:" + uid + ". mode:" + mode);

        if ("local".equals(uid)){
            uid = mLocalUid;
        }

        // Records an EngineConfig type for the uid: sub or high as given, and low for anything
        // else.
        int _type = EngineConfig.VIDEO_STREAM_TYPE_LOW;
        View videoView ;
        if (streamType == EngineConfig.VIDEO_STREAM_TYPE_SUB){
            _type = EngineConfig.VIDEO_STREAM_TYPE_SUB;
            videoView = findSubVideoView(uid);
        }
        else if (streamType == EngineConfig.VIDEO_STREAM_TYPE_HIGH){
            _type = EngineConfig.VIDEO_STREAM_TYPE_HIGH;
            videoView = findVideoView(uid);
        }
        else {
            videoView = findVideoView(uid);
        }

        mStreamTypeMap.put(uid, _type);

        if (videoView != null) {
            // 0：铺满，1：自适应
            int renderMode = 0;

            // RENDER_MODE_FIT selects 1; every other mode falls back to 0.
            if (mode == EngineConfig.RENDER_MODE_FIT) {
                renderMode = 1;
            }

            ((TXCloudVideoView)videoView).setRenderMode(renderMode);
        } else {
            logger.warn("setRenderMode, invalid uid:" + uid);
        }

        return true;
    }

    @Override
    public View getVideoView(String uid, int streamType) {

        logger.debug("getVideoView " + mLocalUid + " , uid:" + uid);

        // "local" resolves to mLocalUid before the emptiness check.
        if ("local".equals(uid)){
            uid = mLocalUid;
        }

        // No view is handed out before join, because mLocalUid is empty until then.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(mLocalUid)) {
            return null;
        }

        if (streamType == EngineConfig.VIDEO_STREAM_TYPE_SUB) {
            return getSubVideoView(uid);
        }

        // Main-stream views come from the base-class cache and are expected to be TXCloudVideoView
        // instances, since callers in this class cast them to that type.
        TXCloudVideoView result = (TXCloudVideoView) super.getVideoView(uid, streamType);

        logger.debug("getVideoView " + result);
        return result;
    }

    /**
     * Returns the live sub view for uid or null. An entry whose view has been collected is
     * removed, so the next getSubVideoView creates a fresh view.
     */
    public View findSubVideoView(String uid){

        View videoView = null;

        if (mSubVideoViewCache.get(uid) != null) {
            if (mSubVideoViewCache.get(uid).get() != null) {
                videoView = mSubVideoViewCache.get(uid).get();
            } else {
                mSubVideoViewCache.remove(uid);
            }
        }

        logger.debug("findSubVideoView: " + videoView);

        return videoView;
    }

    public View getSubVideoView(String uid){
        logger.debug("getSubVideoView " + mLocalUid + " , uid:" + uid);

        if ("local".equals(uid)){
            uid = mLocalUid;
        }

        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(mLocalUid)) {
            return null;
        }

        View videoView = findSubVideoView(uid);

        if (videoView != null) {
            // A reused view is detached from its current parent, because an Android View can have
            // only one parent and the caller will add it to a new container.
            if (videoView.getParent() != null) {
                (((ViewGroup)videoView.getParent())).removeView(videoView);
            }

            logger.debug("reuseSubVideoView. uid:" + uid);
        }

        // A new sub view starts remote sub-stream rendering at creation and is cached only weakly,
        // so the caller must hold it, for example in the view hierarchy, to keep it.
        if (videoView == null) {
            videoView = createRemoteView(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
            mSubVideoViewCache.put(uid, new WeakReference<View>(videoView));
        }

        logger.debug("getVideoView with streamType: " + videoView);

        return videoView;

    }

    @Override
    public void updateLocalView() {
        // Rebinds local rendering to the cached local view; it does nothing if no local view
        // exists yet.
        View videoView = findVideoView(mLocalUid);

        if (videoView != null) {
            logger.debug("updateLocalView. trtc cloud updateLocalView.");

            trtcCloud.updateLocalView((TXCloudVideoView)videoView);
        }
    }

    @Override
    protected View createLocalView() {
        logger.debug("createLocalView");

        // LocalVideoView already carries a TextureView child; render mode 0 is the fill mode named
        // in setRenderMode.
        TXCloudVideoView videoView = new LocalVideoView(mContext);
        videoView.setRenderMode(0);

        return videoView;
    }

    @Override
    protected View createRemoteView(String uid) {
        logger.debug("createRemoteView. uid:" + uid);
        // Picks the main stream for a new remote view: big for numeric uids below 11, small
        // otherwise, e.g. "3" is big and "25" is small.
        int _streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL;
        if (Integer.parseInt(uid) < 11) {
            _streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
        }

        return createRemoteView(uid, _streamType);
    }

    private View createRemoteView(String uid, int streamType) {
        logger.debug("createRemoteView. uid:" + uid +" , streamType: " + streamType);
        // Builds a TXCloudVideoView with a TextureView child in fill mode and starts rendering the
        // requested stream into it right away.
        TXCloudVideoView videoView = new TXCloudVideoView(mContext);
        videoView.addVideoView(new TextureView(mContext));

        videoView.setRenderMode(0);

        trtcCloud.startRemoteView(uid, streamType, videoView);

        // Records the TRTC stream type used, so onUserVideoAvailable restarts the same stream.
        mStreamTypeMap.put(uid, streamType);

        logger.debug("createRemoteView, uid:" + uid + " , streamType end: " + streamType);

        return videoView;
    }

    @Override
    public boolean switchCamera(boolean toFront) {
        logger.debug("switchCamera. toFront:" + toFront);

        // The SDK is called only when the requested camera differs; mIsFrontCamera is then updated
        // for later startLocalPreview calls.
        if (mIsFrontCamera != toFront) {
            trtcCloud.getDeviceManager().switchCamera(toFront);

            mIsFrontCamera = toFront;
        }

        return true;
    }

    protected void addSubVideoView(String uid, View videoView) {
        logger.debug("addSubVideoView: " + uid + " , view: " + videoView);

        // Replaces any cached sub view for uid with a weak reference to the new one.
        if (mSubVideoViewCache.get(uid) != null) {
            mSubVideoViewCache.remove(uid);
        }

        mSubVideoViewCache.put(uid, new WeakReference<View>(videoView));
    }

    @Override
    public void releaseEngine() {
        logger.debug("releaseEngine");

        // Base cleanup runs first, then local audio, preview and all remote views are stopped and
        // the room is left before the shared instance is destroyed.
        super.releaseEngine();

        if (trtcCloud != null) {
            trtcCloud.stopLocalAudio();
            trtcCloud.stopLocalPreview();
            trtcCloud.stopAllRemoteView();
            trtcCloud.exitRoom();
        }

        mStreamTypeMap.clear();
        mAudioStreamMap.clear();
        mConnectedState = false;

        // The shared instance is destroyed even when trtcCloud was never created.
        TRTCCloud.destroySharedInstance();
    }

    @Override
    public void releaseVideoView(String uid, int streamType) {
        logger.debug("releaseVideoView. uid:" + uid + " , streamType: " + streamType);

        // Only the sub stream is handled: it is muted and its cache entry is dropped, and
        // main-stream types do nothing here.
        if (streamType == EngineConfig.VIDEO_STREAM_TYPE_SUB) {
            View subVideoView = findSubVideoView(uid);

            if (subVideoView != null) {
                trtcCloud.muteRemoteVideoStream(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, true);
                mSubVideoViewCache.remove(uid);
            }
        }
    }

    /**
     * Receives every SDK callback because setupRtcEngine registers it on the shared instance.
     */
    private final TRTCCloudListener cloudListener = new TRTCCloudListener() {

        //onUserVoiceVolume：用于显示音量大小，提示或特效功能
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {

            // Volumes are scaled by integer math to 0..100 of a 255 maximum, e.g. 255 gives 100
            // and 128 gives 50. A null userId is stored under the empty-string key, and an empty
            // report sends nothing.
            Map<String, Integer> sourceMap = new HashMap<>();

            for (TRTCCloudDef.TRTCVolumeInfo volumeInfo : userVolumes) {
                sourceMap.put(volumeInfo.userId==null?"":volumeInfo.userId, volumeInfo.volume*100/255);
            }

            if (!sourceMap.isEmpty()) {
                updateVolumeStats(sourceMap);
            }
        }

        /**
         * 网络质量
         */
        @Override
        public void onStatistics(TRTCStatistics statistics) {
            // CPU is the larger of app and system usage, and loss is the larger of upstream and
            // downstream loss.
            int cpu = Math.max(statistics.appCpu, statistics.systemCpu);
            int lag = statistics.rtt;

            int upLoss = statistics.upLoss;
            int downLoss = statistics.downLoss;

            int loss = Math.max(upLoss, downLoss);

            // Quality starts at 1 and gains a point for each threshold passed: rtt over 50, 100
            // and 150, and loss over 10, 20 and 30. The range is 1 to 7, and higher is worse. For
            // example, rtt 120 with loss 25 gives 1+2+2 = 5.
            int networkQuality = 1;
            if (lag > 50) {
                networkQuality ++;
            }

            if (lag > 100) {
                networkQuality ++;
            }

            if (lag > 150) {
                networkQuality ++;
            }

            if (loss > 10) {
                networkQuality ++;
            }

            if (loss > 20) {
                networkQuality ++;
            }

            if (loss > 30) {
                networkQuality ++;
            }

            // Only scores above 2 are logged, but every score is reported.
            if (networkQuality > 2) {
                logger.debug("networkQuality--" + networkQuality);
            }

            // Report order is quality, rtt, cpu, loss and mClassCode, all as strings.
            List<String> args = new ArrayList<>();

            args.add("" + networkQuality);
            args.add("" + lag);
            args.add("" + cpu);
            args.add("" + loss);
            args.add(mClassCode);

            updateNetworkStats(args);
        }

        @Override
        public void onRemoteUserEnterRoom(String uid) {
            logger.debug("onRemoteUserEnterRoom. uid:" + uid);

            // Entering and leaving are only reported as events through the error-code stats path;
            // no views are created or released here.
            List<Object> args = new ArrayList<Object>(2);

            args.add(ConstantMethodID.TRTC + ConstantMethodID.onRemoteUserEnterRoom);
            args.add("onRemoteUserEnterRoom. uid:" + uid);
            updateErrorCodeStats(args);
        }

        @Override
        public void onRemoteUserLeaveRoom(String uid, int reason) {
            logger.debug("onRemoteUserLeaveRoom. uid:" + uid + ". reason:" + reason);

            List<Object> args = new ArrayList<Object>(2);

            args.add(ConstantMethodID.TRTC + ConstantMethodID.onRemoteUserLeaveRoom);
            args.add("onRemoteUserLeaveRoom. uid:" + uid + " , reason: " + reason);
            updateErrorCodeStats(args);
        }

        @Override
        public void onUserVideoAvailable(String uid, boolean available) {
            logger.debug("onUserVideoAvailable. uid:" + uid + ". Available:" + available);

            // Uses the stored stream type if there is one and small otherwise; numeric uids below
            // 11 still force big.
            int streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL;
            if (mStreamTypeMap.get(uid) != null) {
                streamType = mStreamTypeMap.get(uid);
            }

            if (Integer.parseInt(uid)<11){
                streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
            }

            // Only the available case acts, and only if a main view already exists. A view created
            // later by createRemoteView starts rendering on its own, and loss of availability
            // changes nothing here.
            if (available) {
                View view = findVideoView(uid);

                logger.debug("onUserVideoAvailable findVideoView: " + view);

                if (view != null) {
                    trtcCloud.startRemoteView(uid, streamType, (TXCloudVideoView)view);
                    trtcCloud.muteRemoteVideoStream(uid, streamType, false);
                }
            }
        }

        @Override
        public void onUserSubStreamAvailable(String uid, boolean available) {
            logger.debug("onUserSubStreamAvailable. uid:" + uid + ". available:" + available);

            // When the stream appears, a cached sub view is reused or a new one is created
            // (creation already starts rendering), then the sub stream is unmuted. When it goes
            // away, rendering stops, the stream is muted and the cache entry is dropped.
            if (available) {
                View subVideoView = findSubVideoView(uid);
                logger.debug("onUserSubStreamAvailable. videoView:" + subVideoView);

                if (subVideoView != null) {
                    trtcCloud.startRemoteView(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, (TXCloudVideoView)subVideoView);

                    logger.debug("onUserSubStreamAvailable updateRemoteView subStream : " + uid);

                } else {
                    subVideoView = createRemoteView(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                    logger.debug("onUserSubStreamAvailable. add VideoView." + uid +" , subView: " + subVideoView);
                    // The created view is held only weakly in the cache until a caller takes it
                    // through getSubVideoView.
                    addSubVideoView(uid, subVideoView);
                }

                trtcCloud.muteRemoteVideoStream(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, false);
            } else {
                View subVideoView = findSubVideoView(uid);

                logger.debug("onUserSubStreamAvailable. remove subVideoView." + uid +" , subView: " + subVideoView);

                if (subVideoView != null) {
                    trtcCloud.stopRemoteView(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                    trtcCloud.muteRemoteVideoStream(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, true);
                    mSubVideoViewCache.remove(uid);
                }
            }

        }

        @Override
        public void onUserAudioAvailable(String uid, boolean available) {
            logger.debug("onUserAudioAvailabe: " + uid + " , available: " + available);

            // Replays a stored per-uid mute; users without an entry keep whatever the global
            // remote-audio setting is.
            Boolean mute = mAudioStreamMap.get(uid);

            if (mute != null) {
                muteRemoteAudioStream(uid, mute);
            }
        }

        @Override
        public void onCameraDidReady() {
            logger.debug("onCameraDidReady.");
        }

        @Override
        public void onFirstVideoFrame(String uid, int streamType, int width, int height) {
            logger.debug("onFirstVideoFrame. uid:" + uid + ". width:" + width + ". Height:" + height);

            List<Object> args = new ArrayList<Object>(2);

            args.add(ConstantMethodID.TRTC + ConstantMethodID.onFirstVideoFrame);
            args.add("onFirstVideoFrame. uid:" + uid + " , streamType: " + streamType + " , width: " + width + " , height: " + height);
            updateErrorCodeStats(args);

            // An empty uid is handled as the local stream, and the local view is rebound to the
            // SDK on its first frame.
            if (TextUtils.isEmpty(uid)) {
                View videoView = findVideoView(mLocalUid);

                if (videoView != null) {
                    logger.debug("onFirstVideoFrame. updateLocalView.");

                    trtcCloud.updateLocalView((TXCloudVideoView)videoView);
                }
            }
        }

        // SDK errors are logged and forwarded to error stats together with the Bundle's text.
        @Override
        public void onError(int errCode, String errMsg, Bundle bundle){
            logger.error("Error : " + errCode +  " , msg: " + errMsg);

            List<Object> args = new ArrayList<Object>(2);

            args.add(ConstantMethodID.TRTC + ConstantMethodID.ERRORING);
            args.add("Error : " + errCode +  " , msg: " + errMsg + " ,extraInfo: " + bundle);
            updateErrorCodeStats(args);
        }

        // Warnings take the same path as errors, under the WARNING method ID.
        @Override
        public void onWarning(int warn, String errMsg, Bundle bundle){
            logger.warn("Warning : " + warn + ", msg: " + errMsg);

            List<Object> args = new ArrayList<Object>(2);

            args.add(ConstantMethodID.TRTC + ConstantMethodID.WARNING);
            args.add("Warning : " + warn + ", msg: " + errMsg + " , extraInfo: " + bundle);
            updateErrorCodeStats(args);
        }

        @Override
        public void onConnectionLost(){
            // Clears the connected flag and reports failure to the listener with code 0.
            mConnectedState = false;

            logger.info("onConnectionLost.");

            List<Object> args = new ArrayList<Object>(2);

            args.add(ConstantMethodID.TRTC + ConstantMethodID.onConnectionLost);
            args.add("onConnectionLost.");
            updateErrorCodeStats(args);

            if (mChannelListener != null) {
                mChannelListener.onFailed(0);
            }
        }

        @Override
        public void onTryToReconnect(){
            // A reconnect attempt only clears the flag and reports the event; the listener is not
            // told.
            logger.info("onTryToReconnect.");

            mConnectedState = false;

            List<Object> args = new ArrayList<Object>(2);

            args.add(ConstantMethodID.TRTC + ConstantMethodID.onTryToReconnect);
            args.add("onTryToReconnect.");
            updateErrorCodeStats(args);
        }

        @Override
        public void onConnectionRecovery(){
            // The only place that sets the flag true; the listener then gets onSuccess.
            mConnectedState = true;

            logger.info("onConnectionRecovery.");

            List<Object> args = new ArrayList<Object>(2);

            args.add(ConstantMethodID.TRTC + ConstantMethodID.onConnectionRecovery);
            args.add("onConnectionRecovery.");
            updateErrorCodeStats(args);

            if (mChannelListener != null) {
                mChannelListener.onSuccess();
            }
        }


        @Override
        public void onExitRoom(int reason){
            // Clears the connected flag and logs the exit reason.
            mConnectedState = false;

            logger.info("onExitRoom: " + reason);

            List<Object> args = new ArrayList<Object>(2);

            args.add(ConstantMethodID.TRTC + ConstantMethodID.onExitRoom);
            args.add("onExitRoom: " + reason);
        }

        @Override
        public void onEnterRoom(long result){
            logger.info("onEnterRoom: " + result);

            List<Object> args = new ArrayList<Object>(2);

            args.add(ConstantMethodID.TRTC + ConstantMethodID.onEnterRoom);
            args.add("onEnterRoom :" + result);
            updateErrorCodeStats(args);

            // A non-negative result reports success; a negative one goes to onFailed as the error
            // code, narrowed to int.
            if (result >= 0){
                if (mChannelListener != null) {
                    mChannelListener.onSuccess();
                }
            }
            else if ((result < 0) && (mChannelListener != null)) {
                mChannelListener.onFailed((int)result);
            }
        }

    };

    /**
     * A TXCloudVideoView that adds its TextureView child at construction, like the remote views
     * built in createRemoteView.
     */
    private static class LocalVideoView extends TXCloudVideoView {

        public LocalVideoView(Context context) {
            super(context);

            addVideoView(new TextureView(context));
        }

    }

    void setSmallVideoStream(boolean isLand){
        // The small stream is fixed at 15 fps and 200 kbps, uses the low resolution from the
        // config, and has resolution adjustment enabled.
        TRTCCloudDef.TRTCVideoEncParam encParamSmall = new TRTCCloudDef.TRTCVideoEncParam();
        encParamSmall.videoFps = 15;
        encParamSmall.videoResolution = getVideoDimension(mConfig.lowResolution);
        encParamSmall.videoBitrate = 200;
        encParamSmall.enableAdjustRes = true;
        encParamSmall.videoResolutionMode = isLand?TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE:TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        int result = trtcCloud.enableEncSmallVideoStream(true, encParamSmall);
        // A failure is reported under the enableEncSmallVideoStream method ID without the TRTC
        // prefix used elsewhere.
        if (result < 0){
            List<Object> args = new ArrayList<>(2);

            args.add(ConstantMethodID.enableEncSmallVideoStream);
            args.add("enableEncSmallVideoStream failed : " + result);

            updateErrorCodeStats(args);
        }
        // A custom low resolution is additionally sent through the experimental
        // setVideoEncodeParamEx call. Portrait swaps width and height, e.g. 320x180 gives
        // videoWidth 180 and videoHeight 320. JSON errors are only printed.
        if (mConfig.customLowResolution!=null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("api", "setVideoEncodeParamEx");
                JSONObject params = new JSONObject();
                params.put("videoWidth", isLand?mConfig.customLowResolution.width:mConfig.customLowResolution.height);//宽
                params.put("videoHeight", isLand?mConfig.customLowResolution.height:mConfig.customLowResolution.width);//高
                params.put("videoFps", 15);//帧率
                params.put("videoBitrate", 200);//码率
                params.put("streamType", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
                jsonObject.put("params",params);

                logger.info("setSmallVieoStream: " + jsonObject.toString());

                trtcCloud.callExperimentalAPI(jsonObject.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }




    void setBigVideoStream(boolean isLand){
        // A custom high resolution goes only through the experimental call, with rcMethod 2 and no
        // bitrate. Otherwise the standard encoder parameters use the configured high resolution at
        // 15 fps, again with no bitrate set.
        if (mConfig.customHighResolution!=null){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("api", "setVideoEncodeParamEx");
                    JSONObject params = new JSONObject();
                    // As in setSmallVideoStream, portrait swaps width and height.
                    params.put("videoWidth", isLand?mConfig.customHighResolution.width:mConfig.customHighResolution.height);//宽
                    params.put("videoHeight",isLand? mConfig.customHighResolution.height: mConfig.customHighResolution.width);//高
                    params.put("videoFps", 15);//帧率
                    params.put("streamType", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                    params.put("rcMethod", 2);

                    jsonObject.put("params",params);

                    logger.debug("setBigVideoStream: " + jsonObject.toString());

                    trtcCloud.callExperimentalAPI(jsonObject.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }


        }else {
            TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
            encParam.videoResolutionMode = isLand?TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE:TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
            encParam.videoFps = 15;
            encParam.videoResolution = getVideoDimension(mConfig.highResolution);
            encParam.enableAdjustRes = true;
            trtcCloud.setVideoEncoderParam(encParam);
        }

    }

    public void switchOrientation(boolean isLand)
    {
        // Re-sends both stream encodings for the new orientation, then resets local render params
        // to rotation 0 with mirroring off, which replaces any local mirroring set through
        // setMirror.
        setSmallVideoStream(isLand);

        setBigVideoStream(isLand);

        TRTCCloudDef.TRTCRenderParams trtcRenderParams = new TRTCCloudDef.TRTCRenderParams();
        trtcRenderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
        trtcRenderParams.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;

        trtcCloud.setLocalRenderParams(trtcRenderParams);
    }

    // 将配置中的分辨率档位映射为 TRTC 的分辨率值
    private int getVideoDimension(int itemId){
        // BIG and SMALL share values with 640_480 and 480_360, and several other IDs share one
        // value. Unrecognised IDs fall back to 56, the same value used for 320_240.
        switch (itemId){
            case EngineConfig.VIDEO_RESOLUTION_BIG:
            case EngineConfig.VIDEO_RESOLUTION_640_480:
                return 62;
            case EngineConfig.VIDEO_RESOLUTION_SMALL:
            case EngineConfig.VIDEO_RESOLUTION_480_360:
                return 60;
            case EngineConfig.VIDEO_RESOLUTION_240_180:
                return 52;
            case EngineConfig.VIDEO_RESOLUTION_320_240:
                return 56;
            case EngineConfig.VIDEO_RESOLUTION_960_720:
                return 64;
            case EngineConfig.VIDEO_RESOLUTION_160_120:
                return 50;
            case EngineConfig.VIDEO_RESOLUTION_256_144:
            case EngineConfig.VIDEO_RESOLUTION_320_180:
                return 104;
            case EngineConfig.VIDEO_RESOLUTION_480_270:
            case EngineConfig.VIDEO_RESOLUTION_640_360:
                return 108;
            case EngineConfig.VIDEO_RESOLUTION_960_540:
            case EngineConfig.VIDEO_RESOLUTION_1280_720:
            case EngineConfig.VIDEO_RESOLUTION_1920_1080:
                return 112;

            default:
                return 56;
        }
    }


}
