/*
 * Base view for one participant's video tile. The constructor chain calls init, which sets TAG to
 * the concrete class name and has the subclass build its views in initView. On attach it
 * subscribes to the engine's volume statistics for as long as the view lives, and each update runs
 * onVolumeChange to show, hide and size the voice indicator for the bound user's audio id. Touch
 * handling goes through a shared gesture listener that routes to the overridable singleTap and
 * doubleTap. toggleMirror asks the engine to flip mirroring and notifies the Flutter side.
 */
package cn.briretix.prtcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import autodispose2.android.ViewScopeProvider;

import cn.briretix.prtcw.EngineConfig;
import cn.briretix.prtcw.Engines;
import cn.briretix.prtcw.FlutterApi;
import cn.briretix.prtcw.cmd.MirrorChangeCmd;
import cn.briretix.prtcw.model.User;
import cn.briretix.rtcs.BaseEngine;
import cn.briretix.rtcs.IEngineEventHandler2;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Map;

public abstract class BaseHeaderView extends FrameLayout {
    /**
     * Static but reassigned in init, so it holds the simple name of the most recently constructed
     * subclass, shared by all instances.
     */
    public static String TAG = BaseHeaderView.class.getSimpleName();

    protected Context mContext;
    protected TextView tvName;
    protected TextView ivRole;
    protected ImageView cameraOff;
    protected VoiceVolumeView voiceView;
    protected View clRoot;
    protected View bgFull;
    protected FrameLayout videoContainer;
    protected ImageView btnMirror;
    protected LinearLayout leftTopLayout;
    protected boolean isShowVoice = true;
    protected boolean isDark = true;

    public BaseHeaderView(Context context) {
        this(context, null);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        TAG = this.getClass().getSimpleName();
        mContext = context;
        initView(context);
    }

    /**
     * Runs from the superclass constructor before the subclass's field initializers, so a subclass
     * field assigned here must not have its own initializer, or that initializer would overwrite
     * it.
     */
    protected abstract void initView(Context context);

    /**
     * Kept in a field so that reset can pass the same instance to unsubscribeVolumeStats.
     */
    private Consumer<Map<String, Integer>> observer = new Consumer<Map<String, Integer>>() {
        @Override
        public void accept(Map<String, Integer> volumes) throws Throwable {
            onVolumeChange(volumes);
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a BaseEngine offers subscribeVolumeStats, and ViewScopeProvider ties the
        // subscription to this view. If the engine is not ready at attach time, nothing is
        // subscribed until the view is attached again.
        if (Engines.engine instanceof BaseEngine) {
            ((BaseEngine) Engines.engine).getEventHandler().subscribeVolumeStats(ViewScopeProvider.from(this), observer);
            Log.i(TAG, "subscribeVolumeStats success");
        } else {
            Log.w(TAG, "subscribeVolumeStats engine has not been initialized yet");
        }
    }

    public void reset() {
        if (Engines.engine != null && Engines.engine.getEventHandler() instanceof IEngineEventHandler2) {
            Log.i(TAG, "subscribeVolumeStats reset success");
            ((IEngineEventHandler2) Engines.engine.getEventHandler()).unsubscribeVolumeStats(observer);
        }
    }

    /**
     * Shows the indicator only when the bound user has audio open and the map holds an entry for
     * the user's audio id with a volume of at least 5; every other path ends with it GONE.
     */
    protected void onVolumeChange(Map<String, Integer> volumes) {
        if (voiceView == null) return;
        if (mUser != null && mUser.isAudioOpen()) {
            String userId = mUser.getIdOfAudio();
            boolean needIgnore = true;
            for (String audioId : volumes.keySet()) {
                int volume = volumes.get(audioId);
                if (userId != null && userId.equals(audioId)) {
                    // While isShowVoice is false the indicator stays hidden, but for a loud enough
                    // volume the bar count below is still updated.
                    if (isShowVoice) {
                        voiceView.setVisibility(volume < 5 ? View.GONE : View.VISIBLE);
                    } else {
                        voiceView.setVisibility(View.GONE);
                    }
                    if (volume < 5) break;
                    // Turns the volume into a bar count: 5 gives 1, 45 gives 3, 99 gives 5 and 100
                    // gives 5, while 120 gives 6 because values over 100 are not capped here.
                    int rect = (volume / 20) + (volume < 100 ? 1 : 0);
                    voiceView.setRect(rect);
                    needIgnore = false;
                    break;
                }
            }
            if (needIgnore) {
                voiceView.setVisibility(View.GONE);
            }
        } else {
            voiceView.setVisibility(View.GONE);
        }
    }

    protected boolean isDoubleTap;
    protected User mUser;

    protected GestureDetector mGestureDetector;
    /**
     * A single tap is reported only after the double-tap timeout passes. A double tap sets
     * isDoubleTap at once, and doubleTap runs on the ACTION_UP of the second tap.
     */
    protected GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            singleTap();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            isDoubleTap = true;
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                doubleTap();
            }
            return super.onDoubleTapEvent(e);
        }
    };

    protected void singleTap() {

    }

    protected void toggleMirror() {
        if (mUser == null) {
            return;
        }
        int mirror;
        // open is the inverse of the user's current flag and is also sent to Flutter as 1 or 0.
        // mUser.isMirror itself changes only through updateMirror.
        boolean open = !mUser.isMirror;
        mirror = open ? 1 : 0;
        String id = mUser.getIdOfMedia();
        // With no engine or no media id, neither the engine call nor the Flutter notice happens.
        if (Engines.engine != null && id != null) {
            Engines.engine.setMirror(id, open, EngineConfig.VIDEO_STREAM_TYPE_HIGH);
            FlutterApi.noticeCmd(new MirrorChangeCmd(mirror));
        }
    }

    protected void doubleTap() {
        isDoubleTap = true;
    }

    public User getUser() {
        return mUser;
    }

    public void setDark(boolean isDark) {
        this.isDark = isDark;
    }

    public void bindUser(User user) {
        mUser = user;
    }

    public void updateMirror(boolean isMirror) {
        // Expects bindUser to have stored a user first.
        mUser.isMirror = isMirror;
    }

    public boolean isDark() {
        return isDark;
    }
}
