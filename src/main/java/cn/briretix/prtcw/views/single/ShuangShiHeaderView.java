/*
 * Concrete tile for one user. It inflates head_view and shows the name, a role label, either the
 * avatar or live video, and a bottom bar with mirror and mute buttons. A single tap toggles that
 * bar, whose visibility also counts as the selected state for the border and which hides itself
 * after five seconds; while the bar is open the voice indicator stays hidden. bindUser stores the
 * user and redraws everything for the current theme, and freshView redraws after a theme change.
 * updateUserState applies status changes from commands and redraws only the parts whose bits
 * changed.
 */
package cn.briretix.prtcw.views.single;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import cn.briretix.prtcw.EngineConfig;
import cn.briretix.prtcw.Engines;
import cn.briretix.prtcw.FlutterApi;
import cn.briretix.prtcw.R;
import cn.briretix.prtcw.RtcEngine;
import cn.briretix.prtcw.cmd.AudioMuteCmd;
import cn.briretix.prtcw.cmd.UpdateHeadStateCmd;
import cn.briretix.prtcw.model.User;
import cn.briretix.prtcw.util.ImageUtil;
import cn.briretix.prtcw.views.BaseHeaderView;

import com.squareup.picasso.Picasso;

public class ShuangShiHeaderView extends BaseHeaderView {

    private ImageView btnMute;//底部话筒图片
    protected FrameLayout bottomLayout;
    protected LinearLayout mirrorLayout;
    protected LinearLayout muteLayout;

    /**
     * Kept in a field so that removeCallbacks can cancel the same pending instance.
     */
    private Runnable hidePopViewRunnable = new Runnable() {
        @Override
        public void run() {
            hidePopViewAndBorder();
        }
    };


    public ShuangShiHeaderView(Context context) {
        this(context, null);
    }

    public ShuangShiHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShuangShiHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // Inflating with this view as root attaches the layout and returns this view, so
        // view.findViewById and findViewById search the same tree.
        View view = inflate(getContext(), R.layout.head_view, this);
        clRoot = findViewById(R.id.cl_root);
        bgFull = findViewById(R.id.v_bg_full_cam);
        videoContainer = view.findViewById(R.id.videoContainer);
        bottomLayout = findViewById(R.id.overlay);
        leftTopLayout = findViewById(R.id.left_top_layout);
        tvName = findViewById(R.id.tvName);
        ivRole = findViewById(R.id.ivRole);
        // Fed by onTouchEvent below and uses the listener from the base class.
        mGestureDetector = new GestureDetector(mContext, mOnGestureListener);
        voiceView = view.findViewById(R.id.voiceView);
        btnMirror = bottomLayout.findViewById(R.id.btnMirror);
        btnMute = bottomLayout.findViewById(R.id.btnMute);
        mirrorLayout = bottomLayout.findViewById(R.id.mirrorlayout);
        muteLayout = bottomLayout.findViewById(R.id.mutelayout);
        mirrorLayout.setOnClickListener(v -> toggleMirror());
        muteLayout.setOnClickListener(v -> toggleMute());
        cameraOff = findViewById(R.id.camera_off);
    }

    @Override
    protected void singleTap() {
        // The hide branch sets it back to true, so it stays false only while the bar is open.
        isShowVoice = false;
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            hidePopViewAndBorder();
            // Cancels the pending auto-hide so that it cannot fire after the bar has been
            // reopened.
            removeCallbacks(hidePopViewRunnable);
        } else {
            showPopView();
            // Hides the bar after 5000 ms unless a tap closes it first.
            postDelayed(hidePopViewRunnable, 5000);
        }
        updateBorder();
    }

    private void hidePopViewAndBorder() {
        isShowVoice = true;
        bottomLayout.setVisibility(GONE);
        updateBorder();
    }

    private void showPopView() {
        bottomLayout.setVisibility(VISIBLE);
        updateBottomLayoutBg();
        updateMuteBtn();
        // Dereferences mUser, so a user must be bound before the first tap; this reapplies the
        // stored flag to redraw the mirror icon.
        updateMirror(mUser.isMirror);
    }

    private void updateBottomLayoutBg() {
        bottomLayout.setBackground(isDark ? ResourcesCompat.getDrawable(getResources(), R.drawable.bg_video_view_bottom_layout, null) : ResourcesCompat.getDrawable(getResources(), R.drawable.bg_video_view_bottom_layout_white, null));
    }

    private void updateBorder() {
        if (mUser == null) {
            return;
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.border_size);
        clRoot.setPadding(padding, padding, padding, padding);
        Drawable drawable;
        //选中状态
        if (isBeSelected()) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cl_root_selected, null);
        } else {
            //非选中状态
            drawable = isDark ? ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cl_root_dark, null) : ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cl_root_white, null);
        }
        clRoot.setBackground(drawable);
    }

    //是否被选中
    private boolean isBeSelected() {
        // Selection is not stored; it is read from the bottom bar's visibility.
        return bottomLayout.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Returning true on every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    private void toggleMute() {
        if (mUser == null) {
            return;
        }
        // If the user is shown as muted, open is true and an unmute command with the unmute value
        // is sent; otherwise a mute command is sent. Local state is not changed here.
        boolean open = !mUser.displayAudioOn();
        if (Engines.engine != null) {
            FlutterApi.noticeCmd(new AudioMuteCmd(open ? AudioMuteCmd.MuteCode.DIS_MUTE_CODE : AudioMuteCmd.MuteCode.ENA_MUTE_CODE, mUser.loginName, open ? mUser.getDisMuteValue() : mUser.getMuteValue()));
        }
    }

    @Override
    public void updateMirror(boolean isMirror) {
        super.updateMirror(isMirror);
        if (btnMirror == null) return;
        if (mUser.isMirror) {
            btnMirror.setImageResource(R.drawable.ic_mirror_green_prtcw);
        } else {
            btnMirror.setImageResource(R.drawable.ic_mirror_white_prtcw);
        }
    }

    public void bindView(User user) {
        leftTopLayout.setBackground(isDark ? ResourcesCompat.getDrawable(getResources(), R.drawable.bg_video_view_top_dark, null) : ResourcesCompat.getDrawable(getResources(), R.drawable.bg_video_view_top_white, null));
        //背景图
        bgFull.setBackground(isDark ? ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cl_root_raduis_4, null) : ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cl_root_raduis_4_white, null));
        //用户名称
        if (user.isSelf && user.isListener()) {
            tvName.setText(R.string.general_myself);
        } else if (!TextUtils.isEmpty(user.name) && user.name.length() > 4) {
            tvName.setText(user.name.substring(0, 3) + "...");
        } else {
            tvName.setText(user.name);
        }
        tvName.setTextColor(isDark ? getResources().getColor(R.color.teacher_name_dark) : getResources().getColor(R.color.teacher_name_white));

        if (user.isSpeaker() || user.isAssistant()) {
            ivRole.setVisibility(VISIBLE);
            String roleTeacher = getResources().getString(R.string.general_teacher);
            String roleAssistant = getResources().getString(R.string.android_assistant);
            // The speaker check picks the teacher or assistant resources first, then the theme
            // picks dark or white.
            ivRole.setTextColor(user.isSpeaker() ? isDark ? getResources().getColor(R.color.teacher_role_color_dark) : getResources().getColor(R.color.teacher_role_color_white) : isDark ? getResources().getColor(R.color.assistant_role_color_dark) : getResources().getColor(R.color.assistant_role_color_white));
            ivRole.setBackground(user.isSpeaker() ? isDark ? ResourcesCompat.getDrawable(getResources(), R.drawable.role_label_teacher_bg_dark, null) : ResourcesCompat.getDrawable(getResources(), R.drawable.role_label_teacher_bg_white, null) : isDark ? ResourcesCompat.getDrawable(getResources(), R.drawable.role_label_assistant_bg_dark, null) : ResourcesCompat.getDrawable(getResources(), R.drawable.role_label_assistant_bg_white, null));
            ivRole.setText(user.isSpeaker() ? roleTeacher : roleAssistant);
        } else {
            ivRole.setVisibility(GONE);
        }

        //头像icon
        final String avatarUrl = user.avatar;
        // Without an avatar URL, an image is generated from the name and login name.
        if (!TextUtils.isEmpty(avatarUrl)) {
            new Picasso.Builder(getContext()).build().load(avatarUrl).into(cameraOff);
        } else {
            cameraOff.setImageBitmap(ImageUtil.getInsatnce().createTextImage1609(user.name, user.loginName));
        }
        // updateVideoState reads mUser rather than the parameter, so this relies on bindUser
        // having stored the same user.
        updateVideoState();
        updateBorder();
    }

    private void updateVideoState() {
        // INVISIBLE rather than GONE keeps the video and avatar areas laid out while hidden.
        boolean showVideo = (mUser != null && mUser.isCameraOpen());
        videoContainer.setVisibility(showVideo ? View.VISIBLE : View.INVISIBLE);
        cameraOff.setVisibility(showVideo ? View.INVISIBLE : View.VISIBLE);
        btnMirror.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        if (showVideo) {
            bindUserToVideo(mUser);
        }

    }

    @Override
    public void bindUser(User user) {
        super.bindUser(user);
        bindView(user);
    }

    private void bindUserToVideo(User user) {
        RtcEngine engine = Engines.engine;
        if (engine == null) return;
        String mediaId = user.getIdOfMedia();
        if ( mediaId == null ) return;
        View videoView = engine.getVideoView(mediaId, EngineConfig.VIDEO_STREAM_TYPE_HIGH);
        if (videoView == null) return;
        // The engine's video view may still sit in another container, so it is detached before it
        // is added here.
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        videoContainer.addView(videoView);
    }

    public void updateUserState(UpdateHeadStateCmd.State state) {
        if (mUser == null) return;
        // Only types 2, 3 and 7 are handled; any other type leaves the user unchanged.
        switch (state.type) {
            case 2: {
                if (state.value != null) {
                    // The value must be an Integer; a null value resets idOfMedia2 to 0.
                    mUser.idOfMedia2 = (int) state.value;
                } else {
                    mUser.idOfMedia2 = 0;
                }
                break;
            }
            case 3: {
                int status1 = (int) state.value;
                int oldStatus1 = mUser.getStatus1();
                mUser.setStatus1((int) state.value);
                // The XOR leaves only the bits that changed. For example, old 0x01 and new 0x11
                // give 0x10, which matches mask 0x11 and refreshes the mute button, while only
                // bits in 0x24 trigger a video refresh.
                status1 ^= oldStatus1;
                if ((status1 & 0x11) != 0) {
                    updateMuteBtn();
                }
                if ((status1 & 0x24) != 0) {
                    updateVideoState();
                }
                break;
            }
            case 7: {
                int status2 = (int) state.value;
                // The XOR runs before the new value is stored, so it compares against the old
                // status2.
                status2 ^= mUser.status2;
                mUser.status2 = (int) state.value;
                if ((status2 & 0x011) != 0) {//禁止发言 允许发言
                    updateMuteBtn();
                }
                break;
            }
        }
    }

    private void updateMuteBtn() {
        if (mUser == null || btnMute == null) return;
        if (!mUser.displayAudioOn()) {//禁言
            btnMute.setImageResource(R.drawable.ic_icon_mute);
        } else {
            btnMute.setImageResource(R.drawable.ic_sound);
            btnMute.setSelected(true);
        }
    }

    //主题切换时
    public void freshView(boolean isDark) {
        this.isDark = isDark;
        // bindView dereferences the user, so a user must have been bound before a theme change.
        bindView(mUser);
    }

}
