/*
 * Drives the plugin through PrtcwHost as Dart would, one test per feature: the engine, rooms,
 * roles, audio, video, views, audio routes, event streams and the overlay tile. setUp builds a new
 * host, which releases any engine first, so no state carries between tests. Answers come from
 * host.call, and what the plugin pushed to Dart is read from host.received. Timed events appear
 * only once letTimePass runs the main looper forward.
 */
package cn.briretix.prtcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.briretix.prtcw.views.single.ShuangShiHeaderView;
import cn.briretix.prtcw.views.single.SinglePluginView;
import cn.briretix.rtcs.BaseEngine;
import cn.briretix.rtcs.trtc.TrtcEngine;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.PluginRegistry.Registrar;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.CompletableSubject;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

/**
 * Each job of the "prtcw" channel, called as the example's host calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrtcwPluginTest {
    /**
     * Rebuilt before each test: a new activity, binding and empty received list.
     */
    private PrtcwHost host;

    @Before
    public void setUp() {
        host = new PrtcwHost();
    }

    /**
     * Runs main-looper tasks due within the time given, which is what lets timed volume and
     * network reports reach Dart.
     */
    private void letTimePass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The newest call sent to Dart; it throws when none has arrived yet.
     */
    private MethodCall lastReceived() {
        return host.received.get(host.received.size() - 1);
    }

    @Test
    public void registrationAndCallsBeforeAnEngine() {
        // null means success with no value, since an unanswered call would still read "no answer".
        assertEquals("Android " + Build.VERSION.RELEASE, host.call("getPlatformVersion", null));
        assertNull(host.call("toggleMyAudio", List.of(true)));
        // Only "trtc" makes an engine; "agora" is answered false.
        assertEquals(false, host.call("createEngine", List.of("agora", 1)));
        // The view factory works before any engine exists.
        assertTrue(host.registry.createView(host.activity, "prtcwview", Map.of("uid", "local", "streamType", 0)).getView() instanceof FrameLayout);
        // Once detached, the channel has no handler, so the call is answered notImplemented.
        host.plugin.onDetachedFromEngine(host.binding);
        assertEquals("notImplemented", host.call("getPlatformVersion", null));
    }

    @Test
    public void engineCreateInitAndRelease() {
        // The engine is kept in Engines.engine, where later calls find it.
        assertEquals(true, host.call("createEngine", List.of("trtc", 1)));
        assertTrue(Engines.engine instanceof TrtcEngine);
        // Arguments: app id, role, live flag and an optional width and height. As listener, remote
        // audio and video start muted even for 102, who never joined, and local audio stays off.
        assertNull(host.call("initEngine", List.of("1400000001", "listener", true, List.of(1280, 720))));
        TRTCCloud cloud = host.cloud();
        assertTrue(cloud.isRemoteAudioMuted("102"));
        assertTrue(cloud.isRemoteVideoMuted("102", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        assertFalse(cloud.isLocalAudioStarted());
        // The resolution reaches the SDK as JSON through its experimental API.
        assertTrue(cloud.getExperimentalApi().contains("\"videoWidth\":1280"));
        assertTrue(TRTCCloud.getLogDirPath().endsWith(".trtc.log"));
        // Releasing also drops the shared cloud, so sharedInstance then hands back another object.
        assertNull(host.call("releaseEngine", null));
        assertNull(Engines.engine);
        assertFalse(cloud == host.cloud());
    }

    @Test
    public void joinAnswersOnEnterRoomAndLeaveExits() {
        host.call("createEngine", List.of("trtc", 1));
        host.call("initEngine", List.of("1400000001", "speaker", true));
        // join answers true once the room is entered; the app id string becomes the int and
        // speaker becomes TRTCRoleAnchor.
        assertEquals(true, host.call("join", List.of("101", "sig-101", "room1")));
        TRTCCloudDef.TRTCParams params = host.cloud().getRoomParams();
        assertEquals(1400000001, params.sdkAppId);
        assertEquals("room1", params.strRoomId);
        assertEquals("101", params.userId);
        assertEquals(TRTCCloudDef.TRTCRoleAnchor, params.role);
        assertEquals(0, host.call("leave", null));
        assertFalse(host.cloud().isInRoom());
        // With an empty signature, join answers false and never enters.
        assertEquals(false, host.call("join", List.of("101", "", "room1")));
        assertFalse(host.cloud().isInRoom());
    }

    @Test
    public void switchRole() {
        host.joinAsTeacher();
        // toggleMyRole 1 makes the cloud's role audience, and 0 brings back anchor.
        assertEquals(true, host.call("toggleMyRole", List.of(1)));
        assertEquals(TRTCCloudDef.TRTCRoleAudience, host.cloud().getRole());
        // setRole answers null and leaves the cloud's current role as it is.
        assertNull(host.call("setRole", List.of("speaker")));
        assertEquals(TRTCCloudDef.TRTCRoleAudience, host.cloud().getRole());
        host.call("toggleMyRole", List.of(0));
        assertEquals(TRTCCloudDef.TRTCRoleAnchor, host.cloud().getRole());
    }

    @Test
    public void localAudio() {
        host.joinAsTeacher();
        // Local audio starts unmuted; muting is a separate flag, and enableAudio on the own uid
        // 101 stops capture.
        assertEquals(true, host.call("toggleMyAudio", List.of(true)));
        assertTrue(host.cloud().isLocalAudioStarted());
        assertFalse(host.cloud().isLocalAudioMuted());
        host.call("muteLocalAudioStream", List.of(true));
        assertTrue(host.cloud().isLocalAudioMuted());
        host.call("enableAudio", List.of("101", false));
        assertFalse(host.cloud().isLocalAudioStarted());
    }

    @Test
    public void remoteAudioMuteOfOneUserOfAllAndReplayedOnArrival() {
        host.joinAsTeacher();
        // Unmuting one user touches only that user; 103 stays muted.
        assertEquals(true, host.call("muteRemoteAudioStream", List.of("102", false)));
        assertFalse(host.cloud().isRemoteAudioMuted("102"));
        assertTrue(host.cloud().isRemoteAudioMuted("103"));
        host.call("muteAllRemoteAudioStream", List.of(true));
        assertTrue(host.cloud().isRemoteAudioMuted("102"));
        // 102 arrives with audio (the third argument), and the engine applies its own unmute for
        // 102 again, even over mute-all. idle runs the arrival posted on the main looper.
        host.cloud().remoteUserEnter("102", false, true);
        host.idle();
        assertFalse(host.cloud().isRemoteAudioMuted("102"));
        // Unmuting all also clears users who were never unmuted one by one, such as 103.
        host.call("muteAllRemoteAudioStream", List.of(false));
        assertFalse(host.cloud().isRemoteAudioMuted("103"));
    }

    @Test
    public void localCameraPreviewAndSwitch() {
        host.joinAsTeacher();
        // The engine's view for "local" stream 0 is the very view the cloud previews into.
        assertEquals(true, host.call("toggleMyVideo", List.of(true)));
        assertTrue(host.cloud().isPreviewing());
        assertSame(host.cloud().getLocalView(), Engines.engine.getVideoView("local", 0));
        assertFalse(host.cloud().isLocalVideoMuted(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        host.call("muteLocalVideoStream", List.of(true));
        assertTrue(host.cloud().isLocalVideoMuted(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        // enableVideo on the own uid flips the local big-stream mute: true unmutes, false mutes.
        host.call("enableVideo", List.of("101", true));
        assertFalse(host.cloud().isLocalVideoMuted(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        host.call("enableVideo", List.of("101", false));
        assertTrue(host.cloud().isLocalVideoMuted(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        host.call("pausePreview", null);
        assertFalse(host.cloud().isPreviewing());
        host.call("resumePreview", null);
        assertTrue(host.cloud().isPreviewing());
        // The front camera is the default; switching changes both the plugin's answer and the
        // device manager.
        assertEquals(true, host.call("isFrontCamera", null));
        host.call("switchCamera", null);
        assertEquals(false, host.call("isFrontCamera", null));
        assertFalse(host.cloud().getDeviceManager().isFrontCamera());
    }

    @Test
    public void remoteVideoSubscribeRenderMirrorStreamAndRemove() {
        host.joinAsTeacher();
        // 102 arrives with video only; idle delivers that before a view is asked for.
        host.cloud().remoteUserEnter("102", true, false);
        host.idle();
        // streamType 1 is the small stream: the factory's FrameLayout wraps the cloud's small
        // remote view of 102.
        View shown = ((ViewGroup) host.registry.createView(host.activity, "prtcwview", Map.of("uid", "102", "streamType", 1)).getView()).getChildAt(0);
        TXCloudVideoView view = host.cloud().getRemoteView("102", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
        assertSame(view, shown);
        // Arguments: uid, mute and streamType.
        assertEquals(true, host.call("muteRemoteVideoStream", List.of("102", false, 1)));
        assertFalse(host.cloud().isRemoteVideoMuted("102", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL));
        host.call("setRemoteBigStream", List.of("102", true));
        assertEquals(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, (int) host.cloud().getRemoteStreamType("102"));
        // Arguments: uid, mode and streamType; the mode is set on the view itself.
        host.call("setRenderMode", List.of("102", 1, 1));
        assertEquals(1, view.getRenderMode());
        host.call("setMirror", List.of("102", true, 1));
        assertEquals(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE, host.cloud().getRemoteRenderParams("102", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL).mirrorType);
        // streamType 2 is the sub stream; making its view sets one up in the cloud, and
        // removeNativeView mutes that stream.
        host.registry.createView(host.activity, "prtcwview", Map.of("uid", "102", "streamType", 2));
        assertNotNull(host.cloud().getRemoteView("102", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB));
        host.call("removeNativeView", List.of("102", 2));
        assertTrue(host.cloud().isRemoteVideoMuted("102", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB));
    }

    @Test
    public void audioRouteQuery() {
        // Only a built-in speaker is set as output, so its type shows as a string under portType;
        // with no input set, input answers an empty map.
        AudioManager audioManager = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audioManager).setOutputDevices(List.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
        Map<?, ?> output = (Map<?, ?>) host.call("getCurrentAudioRouteOutput", null);
        assertEquals(String.valueOf(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), output.get("portType"));
        assertEquals(Map.of(), host.call("getCurrentAudioRouteInput", null));
    }

    @Test
    public void volumeAndErrorCodeEventsReachDartUntilUnsubscribed() {
        // Joining already sent an error-code event, with no subscription, carrying the code and
        // the onEnterRoom text.
        host.joinAsTeacher();
        assertEquals("onErrorCodeStats", lastReceived().method);
        assertEquals(List.of(1035, "onEnterRoom :1"), lastReceived().arguments);
        host.call("subscribeVolumeEvents", null);
        host.cloud().remoteUserEnter("102", false, true);
        host.call("muteRemoteAudioStream", List.of("102", false));
        // 80 taken as out of 255 is 31 out of 100 once the fraction is dropped.
        host.cloud().remoteUserSpeak("102", 80);
        letTimePass(300);
        assertEquals("onVolumeStats", lastReceived().method);
        // The engine rescales the SDK's 0-100 as if it were 0-255.
        assertEquals(Map.of("102", 31), lastReceived().arguments);
        // With both streams unsubscribed, a new arrival and 600 ms bring no calls to Dart at all.
        host.call("unsubscribeVolumeEvents", null);
        host.call("unsubscribeErrorCodeEvents", null);
        host.received.clear();
        host.cloud().remoteUserEnter("103", false, true);
        letTimePass(600);
        assertTrue(host.received.isEmpty());
    }

    @Test
    public void networkEventsReachDartUntilUnsubscribedWhileVolumeEventsGoOn() {
        host.joinAsTeacher();
        assertNull(host.call("subscribeChannelEvents", null));
        host.call("subscribeVolumeEvents", null);
        host.cloud().remoteUserEnter("102", false, true);
        host.call("muteRemoteAudioStream", List.of("102", false));
        letTimePass(2000);
        assertTrue(receivedMethods().contains("onNetworkStats"));
        // This stops network stats only; the volume subscription keeps sending.
        assertNull(host.call("unsubscribeChannelEvents", null));
        host.received.clear();
        letTimePass(2000);
        assertFalse(receivedMethods().contains("onNetworkStats"));
        assertTrue(receivedMethods().contains("onVolumeStats"));
        // A method the channel doesn't handle is answered notImplemented.
        assertEquals("notImplemented", host.call("enableVolumeGain", List.of(2.0)));
    }

    private List<String> receivedMethods() {
        return host.received.stream().map(call -> call.method).collect(Collectors.toList());
    }

    @Test
    public void subscriberLeavesTheEngineWhenItsScopeEnds() {
        host.call("createEngine", List.of("trtc", 1));
        // The subscription lasts as long as this scope. Completing it makes the engine drop the
        // consumer, which the weak reference detects.
        CompletableSubject screenScope = CompletableSubject.create();
        List<Map<String, Integer>> shown = new ArrayList<>();
        Consumer<Map<String, Integer>> screen = shown::add;
        WeakReference<Object> screenHeld = new WeakReference<>(screen);
        ((BaseEngine) Engines.engine).getEventHandler().subscribeVolumeStats(() -> screenScope, screen);
        screenScope.onComplete();
        screen = null;
        // System.gc is only a request, so it is tried up to 20 times.
        for (int i = 0; i < 20 && screenHeld.get() != null; i++) {
            System.gc();
        }
        assertNull(screenHeld.get());
    }

    @Test
    public void overlayAfterTheActivityIsRecreatedAndSelfHeadCalls() {
        host.joinAsTeacher();
        // Acts out a configuration change: the overlay must land in the new activity's window.
        host.plugin.onDetachedFromActivityForConfigChanges();
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        host.plugin.onReattachedToActivityForConfigChanges(() -> recreated);
        assertEquals(0, ((Map<?, ?>) host.call("showViewInFlutter", Map.of("x", 0.0, "y", 0.0, "width", 160.0, "height", 90.0, "mode", 0))).get("code"));
        assertNotNull(recreated.getWindow().getDecorView().findViewById(R.id.briretixHeaderContainer));
        assertNull(host.call("initHeadVideoView", List.of("101", true)));
        assertNull(host.call("setSelfHeadVisible", List.of(false)));
    }

    @Test
    public void legacyRegistration() {
        // A registry of its own shows that the legacy path puts its factory there.
        PlatformViewRegistry registry = new PlatformViewRegistry();
        // registerWith sets the "prtcw" handler on the engine's messenger, replacing the one from
        // host.plugin, so the calls below reach it.
        PrtcwPlugin.registerWith(new Registrar() {
            public Activity activity() {
                return host.activity;
            }

            public Context context() {
                return host.activity.getApplicationContext();
            }

            public BinaryMessenger messenger() {
                return host.flutterEngine.getDartExecutor();
            }

            public PlatformViewRegistry platformViewRegistry() {
                return registry;
            }
        });
        assertEquals(Map.of(), host.call("getCurrentAudioRouteInput", null));
        host.joinAsTeacher();
        assertTrue(registry.createView(host.activity, "prtcwview", Map.of("uid", "local", "streamType", 0)).getView() instanceof FrameLayout);
        assertNull(host.call("subscribeChannelEvents", null));
        letTimePass(2000);
        assertTrue(receivedMethods().contains("onNetworkStats"));
        assertEquals(0, ((Map<?, ?>) host.call("showViewInFlutter", Map.of("x", 0.0, "y", 0.0, "width", 160.0, "height", 90.0, "mode", 0))).get("code"));
    }

    @Test
    public void overlayTileFollowsControlCommandsAndSendsItsButtons() {
        host.joinAsTeacher();
        host.cloud().remoteUserEnter("102", true, true);
        host.idle();
        // idOfMedia2 102 ties this teacher to media user 102, whose small stream later fills the
        // tile.
        String teacher = "{\"loginName\":\"t102\",\"name\":\"张老师\",\"userType\":1,\"idOfMedia2\":102,\"status1\":5}";
        // newHead before any overlay is shown is answered with error code -1.
        assertEquals("error -1", host.call("control", Map.of("message", List.of("newHead", "{\"users\":[" + teacher + "]}"))));
        // x and y become the tile's margins, so x 10.0 gives leftMargin 10. view_id is used later
        // to remove the tile.
        Map<?, ?> shown = (Map<?, ?>) host.call("showViewInFlutter", Map.of("x", 10.0, "y", 20.0, "width", 160.0, "height", 90.0, "mode", 0));
        assertEquals(0, shown.get("code"));
        assertNotNull(shown.get("view_id"));
        SinglePluginView tile = host.activity.getWindow().getDecorView().findViewById(R.id.briretixHeaderContainer);
        assertEquals(10, ((FrameLayout.LayoutParams) tile.getLayoutParams()).leftMargin);

        host.call("control", Map.of("message", List.of("reportSelf", "{\"user\":{\"loginName\":\"s1\",\"name\":\"小明\",\"userType\":3,\"isSelf\":true}}")));
        // The tile shows the teacher's name and the role label for userType 1, not the self user
        // s1 named by reportSelf.
        assertNull(host.call("control", Map.of("message", List.of("newHead", "{\"users\":[{\"loginName\":\"s1\",\"userType\":3}," + teacher + "]}"))));
        assertEquals("张老师", ((TextView) tile.findViewById(R.id.tvName)).getText().toString());
        assertEquals("老师", ((TextView) tile.findViewById(R.id.ivRole)).getText().toString());
        ViewGroup video = tile.findViewById(R.id.videoContainer);
        assertSame(host.cloud().getRemoteView("102", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL), video.getChildAt(0));
        // A state of type 3 and value 1 for t102 hides the video and shows the camera-off mark.
        host.call("control", Map.of("message", List.of("updateHeadState", "{\"stateList\":[{\"type\":3,\"value\":1,\"userId\":\"t102\"}]}")));
        assertEquals(View.INVISIBLE, video.getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.camera_off).getVisibility());

        // The mirror click tells Dart through a control call and also mirrors 102's small stream
        // locally.
        tile.findViewById(R.id.mirrorlayout).performClick();
        assertEquals("control", lastReceived().method);
        assertEquals(Map.of("message", List.of("mirrorChange", "{\"mirror\":1}")), lastReceived().arguments);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE, host.cloud().getRemoteRenderParams("102", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL).mirrorType);
        tile.findViewById(R.id.mutelayout).performClick();
        assertEquals(Map.of("message", List.of("audioMute", "{\"code\":\"ENA_MUTE_CODE\",\"loginName\":\"t102\",\"value\":0}")), lastReceived().arguments);
        // A mirrorChange from Dart marks the header's user as mirrored; the header is the video
        // container's grandparent.
        host.call("control", Map.of("message", List.of("mirrorChange", "{\"mirror\":1}")));
        ShuangShiHeaderView head = (ShuangShiHeaderView) video.getParent().getParent();
        assertTrue(head.getUser().isMirror);

        // removeHead detaches that user's header; removeViewInFlutter with the earlier view_id
        // takes the tile out of the window.
        host.call("control", Map.of("message", List.of("removeHead", "{\"userIds\":[\"t102\"]}")));
        assertNull(head.getParent());
        host.call("removeViewInFlutter", Map.of("view_id", shown.get("view_id")));
        assertNull(tile.getParent());
    }
}
