package cn.briretix.prtcw.views.single;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import cn.briretix.prtcw.views.PluginView;
import cn.briretix.prtcw.views.horizontallist.HorizontalListHeadView;

/**
 * Makes the overlay view of a mode, placed at rect within the activity's window.
 */
public class PluginViewFactory {
    /** One user's tile (SinglePluginView). */
    public static final int MODE_SINGLE = 0;
    /** A row of tiles (HorizontalListHeadView). */
    public static final int MODE_HORIZONTAL_LIST = 1;

    public PluginView createPluginView(Context context, int mode, Rect rect) {
        PluginView pluginView = mode == MODE_HORIZONTAL_LIST ? new HorizontalListHeadView(context) : new SinglePluginView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        pluginView.getView().setLayoutParams(lp);
        return pluginView;
    }
}
