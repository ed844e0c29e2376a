package cn.briretix.prtcw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.trtc.TRTCCloud;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as a Flutter app plays it: an activity, the engine binding the plugin is
 * attached to, and Dart's side of the "prtcw" channel (calls sent, answers and calls received).
 */
public class PrtcwHost {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final FlutterEngine flutterEngine = new FlutterEngine();
    public final PlatformViewRegistry registry = new PlatformViewRegistry();
    public final FlutterPluginBinding binding = new FlutterPluginBinding(activity.getApplicationContext(), flutterEngine, registry);
    public final PrtcwPlugin plugin = new PrtcwPlugin();
    /** The calls the plugin sent to Dart. */
    public final List<MethodCall> received = new ArrayList<>();

    public PrtcwHost() {
        // Rx's io work runs in line, so events keep their order with the main looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Engines.releaseEngine();
        flutterEngine.getDartExecutor().listen("prtcw", (call, result) -> received.add(call));
        plugin.onAttachedToEngine(binding);
        plugin.onAttachedToActivity(() -> activity);
    }

    /** Sends a call as Dart does and returns the answer: the value, "error <code>" or "notImplemented". */
    public Object call(String method, Object arguments) {
        final Object[] answer = {"no answer"};
        flutterEngine.getDartExecutor().call("prtcw", new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error " + errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        idle();
        return answer[0];
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cloud's side: the TRTC stand-in the engine works on. */
    public TRTCCloud cloud() {
        return TRTCCloud.sharedInstance(activity);
    }

    /** createEngine "trtc", initEngine as a speaker in live mode, join as user 101 in room "room1". */
    public void joinAsTeacher() {
        call("createEngine", List.of("trtc", 1));
        call("initEngine", List.of("1400000001", "speaker", true));
        call("join", List.of("101", "sig-101", "room1"));
    }
}
