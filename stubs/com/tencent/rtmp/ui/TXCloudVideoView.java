// Stand-in for the TRTC SDK's TXCloudVideoView: the view the SDK renders a video stream into. Here it
// holds the render view added to it and its render mode; no frames are drawn.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private int renderMode;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public void addVideoView(TextureView view) {
        addView(view);
    }

    /** 0 fills the view, 1 fits the frame inside it. */
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        return renderMode;
    }
}
