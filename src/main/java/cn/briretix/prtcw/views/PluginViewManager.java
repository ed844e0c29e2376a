/*
 * Keeps at most one PluginView reference and places its view into a host FrameLayout. showViewIn
 * builds the view through PluginViewFactory from a mode and a rectangle, tags it with a random
 * UUID, gives it a fixed id and moves it into the container. removeView takes it out and drops the
 * reference. The head-visibility and fake-head calls are forwarded only when the current view has
 * the matching type. processCmd parses a raw command list, decodes it and hands it to the plugin
 * view.
 */
package cn.briretix.prtcw.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.briretix.prtcw.FlutterApi;
import cn.briretix.prtcw.R;
import cn.briretix.prtcw.cmd.BaseCmd;
import cn.briretix.prtcw.views.horizontallist.HorizontalListHeadView;
import cn.briretix.prtcw.views.single.PluginViewFactory;
import cn.briretix.prtcw.views.single.SinglePluginView;

import java.util.List;
import java.util.UUID;

public class PluginViewManager {
    public static final String TAG = PluginViewManager.class.getSimpleName();
    public PluginView pluginView;
    private final Context mContext;
    private final PluginViewFactory factory;

    public PluginViewManager(Context context) {
        // The application context is stored, while views are built from the container's own
        // context.
        mContext = context.getApplicationContext();
        factory = new PluginViewFactory();
    }

    public View showViewIn(FrameLayout container, int mode, Rect rect) {
        Log.d(TAG, "showViewIn: " + rect);
        // Overwrites any previous reference, so only the newest view can later be taken out by
        // removeView.
        pluginView = factory.createPluginView(container.getContext(), mode, rect);
        final View view = pluginView.getView();
        view.setTag(UUID.randomUUID().toString());
        view.setId(R.id.briretixHeaderContainer);

        container.setBackgroundResource(R.drawable.background);
        final View v = pluginView.getView();
        // addView would throw if the view still had a parent, so it is detached from any previous
        // one first.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        container.addView(v);
        return v;
    }

    /**
     * Returns the removed view, or null when none is held; the reference is cleared only when a
     * view was found.
     */
    public View removeView(FrameLayout container, String pluginTag) {
        View view = null;
        if (pluginView != null) {
            view = pluginView.getView();
            if (view != null) {
                container.removeView(view);
                pluginView = null;
            }
        }
        return view;
    }


    /**
     * 上下布局 单个视频显示头像 头像显示隐藏
     */
    public void setHeadVisible(boolean visible) {
        if (pluginView != null && pluginView.getView() instanceof HorizontalListHeadView) {
            ((HorizontalListHeadView) pluginView.getView()).setHeadVisibile(visible);
        }
    }

    public void initHeadVideoView(String peerId, boolean isSpeaker) {
        if (pluginView != null && pluginView.getView() != null) {
            if (pluginView.getView() instanceof HorizontalListHeadView) {
                ((HorizontalListHeadView) pluginView.getView()).initFakeHeadVideoView(peerId, isSpeaker);
            } else if (pluginView.getView() instanceof SinglePluginView) {
                ((SinglePluginView) pluginView.getView()).initFakeHeadVideoView(peerId, isSpeaker);
            }
        }
    }

    /**
     * 处理传递过来的信息
     */
    public void processCmd(List cmd) {
        BaseCmd baseCmd = FlutterApi.parseCmd(cmd);
        // Without a plugin view the parsed command is dropped; decode has to run before the view
        // reads the command.
        if (pluginView != null && baseCmd != null) {
            baseCmd.decode();
            pluginView.processCmd(baseCmd);
        }
    }
}
