package cn.briretix.prtcw.views;

import android.view.View;

import cn.briretix.prtcw.cmd.CmdProcessor;

/**
 * A native view shown over the Flutter UI and driven by Dart's "control" commands.
 */
public interface PluginView extends CmdProcessor {
    View getView();
}
