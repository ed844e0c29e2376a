/*
 * Shows at most one user's header inside a draggable container and changes it in response to
 * commands passed to processCmd: add or replace, remove, per-user state updates, theme, mirror,
 * and a record of the local user. The theme flag is kept in mIsDark so that a header created later
 * starts with the current theme. The selfInfo stored from a ReportSelfCmd decides whether addUsers
 * may keep an existing speaker header. Separately, initFakeHeadVideoView keeps a hidden 100x100
 * frame that holds one user's high-stream video view from the shared engine.
 */
package cn.briretix.prtcw.views.single;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.briretix.prtcw.EngineConfig;
import cn.briretix.prtcw.Engines;
import cn.briretix.prtcw.RtcEngine;
import cn.briretix.prtcw.cmd.BaseCmd;
import cn.briretix.prtcw.cmd.CmdProcessor;
import cn.briretix.prtcw.cmd.MirrorChangeCmd;
import cn.briretix.prtcw.cmd.NewHeadCmd;
import cn.briretix.prtcw.cmd.RemoveHeadCmd;
import cn.briretix.prtcw.cmd.ReportSelfCmd;
import cn.briretix.prtcw.cmd.ThemeChangeCmd;
import cn.briretix.prtcw.cmd.UpdateHeadStateCmd;
import cn.briretix.prtcw.model.User;

import java.util.List;

public class SinglePluginView extends DragView implements CmdProcessor {


    /**
     * Last theme from a ThemeChangeCmd; it is applied to each header newly built in addUsers.
     */
    private boolean mIsDark;

    private ShuangShiHeaderView mHeaderView;
    private PlaceHolderView mPlaceHolderView;
    public static final String TAG = SinglePluginView.class.getSimpleName();
    /**
     * Local user from the latest ReportSelfCmd; addUsers reads its manager flag whenever a header
     * already exists.
     */
    private User selfInfo;


    public SinglePluginView(Context context) {
        super(context);
        // Only this constructor creates and adds the placeholder; with the other constructors
        // mPlaceHolderView stays null and theme commands skip it.
        if (mPlaceHolderView == null) {
            mPlaceHolderView = new PlaceHolderView(context);
        }
        addView(mPlaceHolderView);
    }

    public SinglePluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SinglePluginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void processCmd(BaseCmd cmd) {
        // Dispatches on the command's runtime type; a command that matches none of these branches
        // is ignored.
        if (cmd instanceof NewHeadCmd) {
            //添加人
            addUsers(((NewHeadCmd) cmd).getUsers());

        } else if (cmd instanceof RemoveHeadCmd) {

            //移除人
            removeUsers(((RemoveHeadCmd) cmd).getUserIds());
        } else if (cmd instanceof UpdateHeadStateCmd) {
            //更新头像状态
            updateUsersState(((UpdateHeadStateCmd) cmd).getStateList());
        } else if (cmd instanceof ThemeChangeCmd) {
            Log.d(TAG, "is dark = " + ((ThemeChangeCmd) cmd).isDark());
            mIsDark = ((ThemeChangeCmd) cmd).isDark();
            if (mPlaceHolderView != null) {
                mPlaceHolderView.updateThemeDark(((ThemeChangeCmd) cmd).isDark());
            }
            updateTheme(((ThemeChangeCmd) cmd).isDark());
        } else if (cmd instanceof MirrorChangeCmd) {
            // A mirror value of 1 turns self-mirroring on; any other value turns it off.
            updateMirror(((MirrorChangeCmd) cmd).getMirror() == 1 ? true : false);
        }else if(cmd instanceof ReportSelfCmd){
            this.selfInfo=((ReportSelfCmd) cmd).getUser();
        }
    }

    private void updateTheme(boolean isDark) {
        if (mHeaderView != null) {
            mHeaderView.freshView(isDark);
        }
    }

    private void updateMirror(boolean isMirrorSelf) {
        if (mHeaderView != null) {
            mHeaderView.updateMirror(isMirrorSelf);
        }
    }

    private void addUsers(List<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        // The first user flagged as speaker wins; later speakers in the list are not considered.
        User speaker = null;

        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSpeaker()) {
                speaker = users.get(i);
                break;
            }
        }
        // A manager keeps the current header only when it already shows a speaker and the new list
        // has none. For example, a header showing speaker A plus list [B, C] returns here, while
        // list [B, S] with S a speaker replaces A with S. Non-manager users always replace the
        // header.
        if (mHeaderView != null) {
            if(selfInfo.isManager()){
                if(!mHeaderView.getUser().isSpeaker()||speaker!=null){
                    mHeaderView.reset();
                    removeView(mHeaderView);
                    mHeaderView = null;
                }else{
                    return;
                }
            }else{
                mHeaderView.reset();
                removeView(mHeaderView);
                mHeaderView = null;
            }

        }
        // Records height over width before the new header is added, e.g. 200 by 400 gives 0.5;
        // this is float division, so a zero width yields Infinity or NaN rather than an exception.
        resizeRatio = (float) getHeight() / (float) getWidth();
        mHeaderView = new ShuangShiHeaderView(getContext());
        mHeaderView.setDark(mIsDark);
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mHeaderView);
        // When the list has no speaker, the first user is shown.
        if (speaker != null) {
            mHeaderView.bindUser(speaker);
        } else {
            mHeaderView.bindUser(users.get(0));
        }

    }

    private void removeUsers(List<String> ids) {
        // Once the header is removed mHeaderView is null, so any remaining ids are skipped.
        for (int i = 0; i < ids.size(); i++) {
            if (mHeaderView != null) {
                if (ids.get(i).equals(mHeaderView.getUser().loginName)) {
                    mHeaderView.reset();
                    removeView(mHeaderView);
                    mHeaderView = null;
                }
            }
        }
    }

    private void updateUsersState(List<UpdateHeadStateCmd.State> states) {
        if (states == null || states.isEmpty()) {
            return;
        }
        // Each state whose userId matches the shown header's loginName is passed on in list order;
        // states for other users are dropped.
        for (int i = 0; i < states.size(); i++) {
            if (mHeaderView != null) {
                if (mHeaderView.getUser().loginName.equals(states.get(i).userId)) {
                    mHeaderView.updateUserState(states.get(i));
                }
            }
        }
    }

    private View fakeHeadVideoView = null;
    private FrameLayout fakeFrameLayout = null;

    private void removeFakeVideoView() {
        // Acts only when both the frame and its video view exist, then clears both so that a later
        // call starts fresh.
        if (fakeFrameLayout != null && fakeHeadVideoView != null) {
            fakeFrameLayout.removeView(fakeHeadVideoView);
            removeView(fakeFrameLayout);
            fakeHeadVideoView = null;
            fakeFrameLayout = null;
        }
    }

    public void initFakeHeadVideoView(String userId, boolean isSpeaker) {
        Log.d(TAG,"initFakeHeadVideoView initVideoView selfinfo:" + userId + " , visible: " + isSpeaker);
        // An empty id or a non-speaker tears down any existing hidden view instead of creating
        // one.
        if (TextUtils.isEmpty(userId) || !isSpeaker) {
            removeFakeVideoView();
            return;
        } else {
            // Without a shared engine nothing is created, and any existing hidden view is left as
            // it is.
            if (Engines.engine == null)
                return;
            fakeHeadVideoView = Engines.engine.getVideoView(userId, EngineConfig.VIDEO_STREAM_TYPE_HIGH);
            if (fakeHeadVideoView != null) {
                Log.e(TAG,"initFakeHeadVideoView addView:" + fakeHeadVideoView);
                fakeFrameLayout = new FrameLayout(getContext());
                // The size is 100 by 100 pixels; INVISIBLE keeps the frame in layout while not
                // drawing it, unlike GONE.
                fakeFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(100, 100));
                fakeFrameLayout.addView(fakeHeadVideoView);
                fakeFrameLayout.setVisibility(View.INVISIBLE);
                addView(fakeFrameLayout);
            }
        }
    }
}
