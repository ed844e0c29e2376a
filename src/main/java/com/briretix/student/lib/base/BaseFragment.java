package com.briretix.student.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.briretix.student.lib.AppLike;

import org.apache.log4j.Logger;

/**
 * The base of the app's fragments: the application, the context and a logger, the hooks the
 * screens fill (initViews, configThemeUI) and the screen rotation the web pages ask for.
 */
public class BaseFragment extends Fragment {
    protected AppLike appLike = AppLike.getAppLike();
    protected Context mContext;
    protected Logger logger = Logger.getLogger(getClass());

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public void initViews(View view) {
    }

    public void configThemeUI() {
    }

    /** True when no study feature is on, so a class has nothing to show but its students. */
    protected boolean hasNoContent() {
        return appLike.isDisableWk() && appLike.isDisableQa() && appLike.isDisableLiveclass() && !appLike.getShowZY();
    }

    /** A page asks to turn the screen: "true" turns it to landscape, else back (pads stay landscape). */
    public void changeOrientation(String data, Activity activity) {
        if (activity == null) {
            return;
        }
        boolean landscape = (data != null && data.contains("true")) || appLike.isPad();
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
