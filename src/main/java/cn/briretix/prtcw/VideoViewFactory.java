package cn.briretix.prtcw;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Makes the "prtcwview" platform views: each shows the current engine's video view of one user.
 * Creation arguments: {"uid": engine user id or "local", "streamType": 0 big, 1 small, 2 screen}.
 */
public class VideoViewFactory extends PlatformViewFactory {

    public VideoViewFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        Map<?, ?> params = (Map<?, ?>) args;
        String uid = String.valueOf(params.get("uid"));
        Object streamType = params.get("streamType");
        final FrameLayout container = new FrameLayout(context);
        // Empty until the engine has a view for the user, e.g. before join.
        View videoView = Engines.engine == null ? null
                : Engines.engine.getVideoView(uid, streamType instanceof Number ? ((Number) streamType).intValue() : 0);
        if (videoView != null) {
            container.addView(videoView);
        }
        return new PlatformView() {
            @Override
            public View getView() {
                return container;
            }

            @Override
            public void dispose() {
                container.removeAllViews();
            }
        };
    }
}
