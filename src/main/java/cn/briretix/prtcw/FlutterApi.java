package cn.briretix.prtcw;

import android.content.Context;

import cn.briretix.prtcw.cmd.AudioMuteCmd;
import cn.briretix.prtcw.cmd.BaseCmd;
import cn.briretix.prtcw.cmd.MirrorChangeCmd;
import cn.briretix.prtcw.cmd.NewHeadCmd;
import cn.briretix.prtcw.cmd.RemoveHeadCmd;
import cn.briretix.prtcw.cmd.ReportSelfCmd;
import cn.briretix.prtcw.cmd.ThemeChangeCmd;
import cn.briretix.prtcw.cmd.UpdateHeadStateCmd;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Commands between the overlay views and Dart: "control" messages in both directions, each a
 * list [type, payload] (see BaseCmd).
 */
public class FlutterApi {
    private static MethodChannel sChannel;

    public static void init(Context context, MethodChannel channel) {
        sChannel = channel;
    }

    public static void dispose() {
        sChannel = null;
    }

    /** Null for a message that is too short or of an unknown type. The payload is read by decode. */
    public static BaseCmd parseCmd(List message) {
        if (message == null || message.size() < 2) {
            return null;
        }
        BaseCmd cmd;
        switch (String.valueOf(message.get(0))) {
            case NewHeadCmd.TYPE: cmd = new NewHeadCmd(); break;
            case RemoveHeadCmd.TYPE: cmd = new RemoveHeadCmd(); break;
            case UpdateHeadStateCmd.TYPE: cmd = new UpdateHeadStateCmd(); break;
            case ReportSelfCmd.TYPE: cmd = new ReportSelfCmd(); break;
            case ThemeChangeCmd.TYPE: cmd = new ThemeChangeCmd(); break;
            case MirrorChangeCmd.TYPE: cmd = new MirrorChangeCmd(); break;
            default: return null;
        }
        cmd.setPayload(String.valueOf(message.get(1)));
        return cmd;
    }

    /** Sends the command to Dart as a "control" call {"message": [type, payload]}; false once detached. */
    public static boolean noticeCmd(BaseCmd cmd) {
        if (sChannel == null) {
            return false;
        }
        Map<String, Object> args = new HashMap<>();
        args.put("message", cmd.encode());
        sChannel.invokeMethod("control", args);
        return true;
    }
}
