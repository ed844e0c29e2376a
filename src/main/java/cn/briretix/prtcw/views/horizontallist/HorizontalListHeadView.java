/*
 * Shows one equal-width tile per user in a row and sends each command from Dart to the tiles it
 * names, found by login name. Users already present are skipped, removed tiles are reset before
 * removal, and theme and self reports also go into the shared UserManager. An optional hidden
 * one-pixel frame can keep the speaker's video view.
 */
package cn.briretix.prtcw.views.horizontallist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.briretix.prtcw.EngineConfig;
import cn.briretix.prtcw.Engines;
import cn.briretix.prtcw.UserManager;
import cn.briretix.prtcw.cmd.BaseCmd;
import cn.briretix.prtcw.cmd.MirrorChangeCmd;
import cn.briretix.prtcw.cmd.NewHeadCmd;
import cn.briretix.prtcw.cmd.RemoveHeadCmd;
import cn.briretix.prtcw.cmd.ReportSelfCmd;
import cn.briretix.prtcw.cmd.ThemeChangeCmd;
import cn.briretix.prtcw.cmd.UpdateHeadStateCmd;
import cn.briretix.prtcw.model.User;
import cn.briretix.prtcw.views.PluginView;
import cn.briretix.prtcw.views.single.ShuangShiHeaderView;

/**
 * A row of user tiles, one per user of the NewHeadCmd lists, in arrival order. The own tile can be
 * hidden (setHeadVisibile).
 */
public class HorizontalListHeadView extends LinearLayout implements PluginView {
    /**
     * Remembered so that an own tile added later starts hidden when setHeadVisibile(false) came
     * first.
     */
    private boolean headVisible = true;
    /**
     * The hidden holder of the speaker's video view, or null; it is a child of this row too, so
     * tile searches skip it by type.
     */
    private FrameLayout fakeFrameLayout;

    public HorizontalListHeadView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void processCmd(BaseCmd cmd) {
        // A NewHeadCmd with a null list matches no branch and is ignored.
        if (cmd instanceof NewHeadCmd && ((NewHeadCmd) cmd).getUsers() != null) {
            for (User user : ((NewHeadCmd) cmd).getUsers()) {
                // Duplicates by login name are skipped, so resending a user keeps the existing
                // tile and its state.
                if (findHead(user.loginName) == null) {
                    ShuangShiHeaderView head = new ShuangShiHeaderView(getContext());
                    head.setDark(UserManager.getInstance().isDarkTheme);
                    // Zero width with weight 1, so the tiles share the free width equally, e.g.
                    // four tiles take a quarter each.
                    head.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                    addView(head);
                    head.bindUser(user);
                    // Only the own tile depends on headVisible; other tiles are shown on creation.
                    head.setVisibility(user.isSelf && !headVisible ? GONE : VISIBLE);
                }
            }
        } else if (cmd instanceof RemoveHeadCmd) {
            for (String id : ((RemoveHeadCmd) cmd).getUserIds()) {
                ShuangShiHeaderView head = findHead(id);
                if (head != null) {
                    head.reset();
                    removeView(head);
                }
            }
        } else if (cmd instanceof UpdateHeadStateCmd) {
            for (UpdateHeadStateCmd.State state : ((UpdateHeadStateCmd) cmd).getStateList()) {
                ShuangShiHeaderView head = findHead(state.userId);
                // States for login names with no tile are dropped.
                if (head != null) {
                    head.updateUserState(state);
                }
            }
        } else if (cmd instanceof ThemeChangeCmd) {
            // Stored globally before repainting, so tiles created afterwards take the new theme
            // through setDark.
            UserManager.getInstance().isDarkTheme = ((ThemeChangeCmd) cmd).isDark();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ShuangShiHeaderView) {
                    ((ShuangShiHeaderView) getChildAt(i)).freshView(((ThemeChangeCmd) cmd).isDark());
                }
            }
        } else if (cmd instanceof MirrorChangeCmd) {
            ShuangShiHeaderView self = findSelf();
            if (self != null) {
                // Only the value 1 mirrors; any other value, not just 0, turns mirroring off.
                self.updateMirror(((MirrorChangeCmd) cmd).getMirror() == 1);
            }
        } else if (cmd instanceof ReportSelfCmd) {
            // This only updates UserManager; no tile is touched here.
            UserManager.getInstance().updateReportSelfInfo(((ReportSelfCmd) cmd).getUser());
        }
    }

    /**
     * Linear search by login name; TextUtils.equals matches two nulls, so a null name finds a tile
     * whose user has no login name.
     */
    private ShuangShiHeaderView findHead(String loginName) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ShuangShiHeaderView && ((ShuangShiHeaderView) child).getUser() != null
                    && TextUtils.equals(((ShuangShiHeaderView) child).getUser().loginName, loginName)) {
                return (ShuangShiHeaderView) child;
            }
        }
        return null;
    }

    private ShuangShiHeaderView findSelf() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ShuangShiHeaderView && ((ShuangShiHeaderView) child).getUser() != null
                    && ((ShuangShiHeaderView) child).getUser().isSelf) {
                return (ShuangShiHeaderView) child;
            }
        }
        return null;
    }

    /**
     * Without an own tile yet, only the flag changes, and it applies when that tile arrives.
     */
    public void setHeadVisibile(boolean visible) {
        headVisible = visible;
        ShuangShiHeaderView self = findSelf();
        if (self != null) {
            self.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Keeps the speaker's video view rendering in a hidden frame while no tile shows it; an empty id
     * or a non-speaker removes that frame.
     */
    public void initFakeHeadVideoView(String userId, boolean isSpeaker) {
        // Any previous frame is dropped first, so at most one hidden frame exists.
        if (fakeFrameLayout != null) {
            fakeFrameLayout.removeAllViews();
            removeView(fakeFrameLayout);
            fakeFrameLayout = null;
        }
        if (TextUtils.isEmpty(userId) || !isSpeaker || Engines.engine == null) {
            return;
        }
        View videoView = Engines.engine.getVideoView(userId, EngineConfig.VIDEO_STREAM_TYPE_HIGH);
        if (videoView != null) {
            fakeFrameLayout = new FrameLayout(getContext());
            // A 1x1 invisible child keeps the view attached while taking almost no room in the
            // row.
            fakeFrameLayout.setLayoutParams(new LayoutParams(1, 1));
            fakeFrameLayout.addView(videoView);
            fakeFrameLayout.setVisibility(INVISIBLE);
            addView(fakeFrameLayout);
        }
    }
}
