package cn.briretix.prtcw;

/**
 * Values 1 to 42 are each used once, with TRTC set apart at 1000. Keep any new value distinct so
 * two names never share an ID.
 */
public class ConstantMethodID {
	/**
	 * These fields are static but not final. Any code can reassign them at runtime, and they
	 * cannot serve as switch case labels.
	 */
	public static int ERRORING = 1;
	public static int WARNING = 2;
	public static int enableWebSdkInteroperability = 3;
	public static int setAudioProfile = 4;
	// TRTC
	public static int TRTC = 1000;
	public static int enableAudioVolumeIndication = 5;
	public static int enableVideo = 7;

	public static int setVideoEncoderConfiguration = 8;
	public static int setParameters = 9;

	public static int enableDualStreamMode = 10;
	public static int setLocalVideoMirrorMode = 11;

	/**
	 * Value 6 fills the gap between 5 and 7, so values do not follow declaration order.
	 */
	public static int setDefaultMuteAllRemoteAudioStreams = 6;
	public static int setDefaultMuteAllRemoteVideoStreams = 12;

	public static int setChannelProfile = 13;
	public static int joinChannel = 14;
	public static int setClientRole = 15;

	public static int enableAudio_disableAudio = 16;
	public static int enableLocalAudio = 17;
	public static int muteLocalAudioStream = 18;
	public static int muteRemoteAudioStream = 19;
	public static int muteAllRemoteAudioStream = 20;
	public static int enableVideo_disableVideo = 21;
	public static int enableLocalVideo = 22;
	public static int setLocalVideoRenderer = 23;
	public static int muteLocalVideoStream = 24;

	public static int muteRemoteVideoStream = 25;
	public static int muteAllRemoteVideoStream = 26;
	public static int setRemoteVideoStreamType = 27;
	public static int setLocalRenderMode = 28;

	public static int setRemoteRenderMode = 29;
	public static int setupRemoteVideo = 30;
	public static int onFirstRemoteVideoFrame = 31;
	public static int setRemoteVideoRenderer = 32;
	public static int onConnectionStateChanged = 33; // 事件
	public static int enableEncSmallVideoStream = 34;
	public static int onEnterRoom = 35;
	public static int onRemoteUserEnterRoom = 36;
	public static int onRemoteUserLeaveRoom = 37;
	public static int onFirstVideoFrame = 38;
	public static int onConnectionRecovery = 39;
	public static int onConnectionLost = 40;
	public static int onTryToReconnect = 41;
	public static int onExitRoom = 42;
}
