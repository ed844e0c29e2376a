package cn.briretix.prtcw.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.briretix.prtcw.PrtcwHost;
import cn.briretix.prtcw.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What a Flutter app does with the plugin: attach it to an engine binding and an activity, send the
 * channel calls its Dart code sends, and print each answer and each call the plugin sends back.
 * Run: mvn -q test -Dtest=PrtcwExample
 */
@RunWith(RobolectricTestRunner.class)
public class PrtcwExample {
    private PrtcwHost host;
    private int printed;

    @Test
    public void run() {
        host = new PrtcwHost();
        send("getPlatformVersion", null);
        send("createEngine", List.of("trtc", 1));
        send("initEngine", List.of("1400000001", "speaker", true));
        send("join", List.of("101", "sig-101", "room1"));
        // Someone else, user 102, comes into the room with camera and microphone on.
        host.cloud().remoteUserEnter("102", true, true);
        letTimePass(Duration.ZERO);
        send("toggleMyAudio", List.of(true));
        send("toggleMyVideo", List.of(true));
        send("muteLocalVideoStream", List.of(false));
        send("setMirror", List.of("local", true, 0));
        send("muteRemoteAudioStream", List.of("102", false));
        send("subscribeVolumeEvents", null);
        host.cloud().remoteUserSpeak("102", 80);
        letTimePass(Duration.ofMillis(300));
        send("showViewInFlutter", Map.of("x", 20.0, "y", 40.0, "width", 320.0, "height", 180.0, "mode", 0));
        send("control", Map.of("message", List.of("reportSelf", "{\"user\":{\"loginName\":\"t101\",\"name\":\"王老师\",\"userType\":1,\"isSelf\":true,\"idOfMedia2\":101,\"status1\":5}}")));
        send("control", Map.of("message", List.of("newHead", "{\"users\":[{\"loginName\":\"t101\",\"name\":\"王老师\",\"userType\":1,\"isSelf\":true,\"idOfMedia2\":101,\"status1\":5}]}")));
        send("control", Map.of("message", List.of("themeChange", "{\"dark\":false}")));
        // The teacher taps the mirror and the mute button of the tile.
        host.activity.getWindow().getDecorView().findViewById(R.id.mirrorlayout).performClick();
        host.activity.getWindow().getDecorView().findViewById(R.id.mutelayout).performClick();
        printReceived();
        send("removeViewInFlutter", Map.of("view_id", "any"));
        send("leave", null);
        send("releaseEngine", null);
    }

    private void send(String method, Object arguments) {
        Object answer = host.call(method, arguments);
        System.out.println("-> " + method + " " + arguments + "  answer: " + answer);
        printReceived();
    }

    private void letTimePass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        printReceived();
    }

    private void printReceived() {
        for (; printed < host.received.size(); printed++) {
            System.out.println("   <- " + host.received.get(printed).method + " " + host.received.get(printed).arguments);
        }
    }
}
