package cn.briretix.prtcw.views.single;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The empty tile shown while no one is on it, in the theme's colour.
 */
public class PlaceHolderView extends View {

    public PlaceHolderView(Context context) {
        super(context);
        updateThemeDark(true);
    }

    public void updateThemeDark(boolean isDark) {
        setBackgroundColor(isDark ? Color.rgb(0x2B, 0x2D, 0x33) : Color.rgb(0xEE, 0xF0, 0xF3));
    }
}
