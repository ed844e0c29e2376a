/*
 * Builds a tablet navigation column of NavigButton tabs and swaps the fragment in R.id.fl_main
 * whenever a tab is chosen. Three parallel arrays (res, type, url) are indexed by the same
 * position, so a tab id resolves to a FragmentFactory type and a start URL. Tabs are selected by
 * user clicks and by broadcasts caught by a receiver that is registered in onCreate and
 * unregistered in onDestroy. The same receiver also shows news badges and reloads the avatar.
 * onResume posts a highlight guide for the class group tab, and dismissing that guide broadcasts a
 * request for the next guide.
 */
package com.briretix.student.lib.app.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.classfunction.fragment.AClassDetailContainerFragment;
import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.util.ImageUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.NavigButton;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.util.BriretixProp;

/**
 *
 * <p>
 * 底部tab栏   导航按钮界面 平板  ---对应教师端
 */

public class NavigationPadT extends BaseFragment implements View.OnClickListener {

    /**
     * 发送广播 控制底部tab栏动作
     */
    public final static String ACT_JUMP = "action jump";   //界面跳转
    /**
     * Intent extra holding the view id of the tab to select; the receiver reads it with a default
     * of 0.
     */
    public final static String ACT_JUMP_ID = "action jump id";//跳到的界面id
    /**
     * Optional intent extra; when it is non-empty, onClickNb appends "&<value>=true" to the tab's
     * URL.
     */
    public final static String ACT_JUMP_URL = "action jump URL";

    LinearLayout view;
    RelativeLayout rlUser;

    /**
     * Order matters: res[i], type[i] and url[i] describe the same tab, so an entry added to one
     * array must go at the same position in the others.
     */
    int[] res = {R.id.nb_homepage, R.id.nb_mini, R.id.nb_lc, R.id.nb_zy, R.id.nb_data, R.id.nb_ziliao, R.id.nb_zyj, R.id.nb_user, R.id.nb_msg, R.id.nb_class_group};
    FragmentFactory.TYPE[] type = {FragmentFactory.TYPE.FRAGMENT_HOME, FragmentFactory.TYPE.FRAGMENT_WK,
            FragmentFactory.TYPE.FRAGMENT_LC, FragmentFactory.TYPE.FRAGMENT_ZY, FragmentFactory.TYPE.FRAGMENT_DATA,
            FragmentFactory.TYPE.FRAGMENT_ZILIAO, FragmentFactory.TYPE.FRAGMENT_ZYJ, FragmentFactory.TYPE.FRAGMENT_USER,
            FragmentFactory.TYPE.FRAGMENT_MSG, FragmentFactory.TYPE.FRAGMENT_CLASS};
    /**
     * Holds 9 entries against 10 tab ids, so the last tab (nb_class_group, index 9) has no URL and
     * onClickNb gives it an empty one.
     */
    String[] url = new String[]{SingleUrlGetter.getHome(), SingleUrlGetter.getMini(), SingleUrlGetter.getLiveclass(), SingleUrlGetter.getZy(),
            SingleUrlGetter.getData(), SingleUrlGetter.getZiliao(), SingleUrlGetter.getZyj(), SingleUrlGetter.getUser(),SingleUrlGetter.getMsg()};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the cases below are handled; any other registered action falls through with
                // no effect.
                switch (action) {
                    case ACT_JUMP://接收界面跳转事件
                        onClickNb(intent.getIntExtra(ACT_JUMP_ID, 0), intent.getStringExtra(ACT_JUMP_URL));
                        break;
                    case "teacher_new_zy"://有新作业提示
                        showNews(R.id.nb_zy);
                        break;
                    case "change_head":
                        NavigButton button = view.findViewById(R.id.nb_user);
                        // Placeholder is a circle image drawn from the user's name, shown until
                        // Glide finishes loading the new avatar URL or if that load fails.
                        BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), ImageUtil.createTextImage(appLike.getName(), ThemeManager.ct.circleAvatarBg));
                        String newHead = intent.getStringExtra("newHead");
                        RequestOptions options = new RequestOptions();
                        options.placeholder(bd);
                        Glide.with(context)
                                .setDefaultRequestOptions(options)
                                .load(Res.getRealImgUrl(newHead))
                                .into(button.getImg());
                        break;

                    case "teacher_class":
                        onClickNb(R.id.nb_class_group);
                        break;

                    case "class_label_show_tip":
                        showNews(R.id.nb_class_group);
                        break;
                    case "teacher_msg":
                        showNews(R.id.nb_msg);
                        break;
                }
            }
        };
        IntentFilter f = new IntentFilter();
        f.addAction(ACT_JUMP);
        f.addAction("action show news tutor");
        f.addAction("teacher_new_zy");
        f.addAction("change_head");
        f.addAction("teacher_class");
        f.addAction("class_label_show_tip");
        f.addAction("teacher_msg");
        // Only broadcasts sent by holders of the "com.briretix.P_hx" permission are delivered here.
        mContext.registerReceiver(recv, f, "com.briretix.P_hx", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (LinearLayout) inflater.inflate(R.layout.fragment_navigation_pad_t, container, false);
        initViews(view);
        configThemeUI();
        return view;
    }

    BroadcastReceiver recv;

    @Override
    public void initViews(View view) {
        rlUser = view.findViewById(R.id.rlUser);

        // Hidden tabs stay in res and still get listeners and theme colours, so the index mapping
        // between the arrays does not change.
        if (appLike.isDisableWkT()) {
            view.findViewById(R.id.nb_mini).setVisibility(View.GONE);
        }
        if (appLike.isDisableLiveclass()) {
            view.findViewById(R.id.nb_lc).setVisibility(View.GONE);
        }
        if (!appLike.getShowZY()) {
            view.findViewById(R.id.nb_zy).setVisibility(View.GONE);
        }
        // Homework-record tab is hidden when its flag is off or when the OEM property equals this
        // exact value.
        if (!appLike.getShowZYJ() || BriretixProp.getOem().equals("yangguan")) {
            view.findViewById(R.id.nb_zyj).setVisibility(View.GONE);
        }
        if (!appLike.getTeaching()) {
            view.findViewById(R.id.nb_data).setVisibility(View.GONE);
        }
        for (int i = 0; i < res.length; i++) {
            view.findViewById(res[i]).setOnClickListener(this);
        }

        NavigButton button = view.findViewById(R.id.nb_user);
        BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), ImageUtil.createTextImage(appLike.getName(), ThemeManager.ct.circleAvatarBg));
        // Loads the avatar URL into the user tab, using the name-based text image as the fallback
        // drawable.
        UrlImageViewHelper.setUrlDrawable(button.getImg(), Res.getRealImgUrl(appLike.getAvatarUrl()), bd);

        // Opens the homepage fragment at start; this works because no tab is checked yet, so the
        // early return in onClickNb does not fire.
        onClickNb(R.id.nb_homepage);   //默认选中
    }

    @Override
    public void configThemeUI() {
        view.setBackgroundColor(ThemeManager.ct.navBgColor);
        for (int i = 0; i < res.length; i++) {
            ((NavigButton) view.findViewById(res[i])).changeThemeColor(ThemeManager.ct.navTabTextColor, ThemeManager.ct.navTabTextColorSelected);
        }
        // Leaves only the homepage tab checked and resets the user circle background. It does not
        // replace any fragment.
        unCheckAll(R.id.nb_homepage);
    }

    private void unCheckAll(int id) {
        for (int i = 0; i < res.length; i++) {
            ((NavigButton) view.findViewById(res[i])).setChecked(id == res[i]);
        }

        // Restores the plain circle for every selection; onClickNb sets the highlighted avatar
        // background afterwards only when nb_user is chosen.
        rlUser.setBackgroundResource(R.drawable.bg_circle_ffffff_30);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Posting delays the guide until after the current layout pass, so the anchor view has a
        // parent and a measured width for offsetMargin.
        new Handler().post(() -> showGuideClass(NavigationPadT.this.view.findViewById(R.id.nb_class_group)));
    }

    @Override
    public void onClick(View v) {
        // Each listed tab id goes to onClickNb with no URL key; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.nb_data:     //教学选项
            case R.id.nb_homepage:
            case R.id.nb_lc:
            case R.id.nb_mini:     //微课
            case R.id.nb_user:
            case R.id.nb_ziliao:
            case R.id.nb_zy:       //作业布置
            case R.id.nb_zyj:      //集团作业记录
            case R.id.nb_msg: //班级消息
                onClickNb(v.getId());
                break;
            case R.id.nb_class_group://班级空间
                onClickNb(v.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 显示班级动态tab点的引导
     *
     * @param v
     */
    private void showGuideClass(View v) {
        // The guide needs an attached anchor view and a live activity; if any of the three is
        // missing, it quietly returns.
        if (v == null) {
            logger.debug("显示引导图时 v为null");
            return;
        }
        if (getActivity() == null) {
            logger.debug("显示引导图时 getActivity()为null");
            return;
        }
        if (v.getParent() == null) {
            logger.debug("显示引导图时 v.getParent()为null");
            return;
        }
        HighlightOptions options = new HighlightOptions.Builder().
                setRelativeGuide(new RelativeGuide(R.layout.view_guide_teacher_class, Gravity.RIGHT, 0) {
                    @Override
                    protected void offsetMargin(MarginInfo info, ViewGroup container, View guideView) {
                        super.offsetMargin(info, container, guideView);
                        // Moves the guide layout left by the anchor's width from the position
                        // RelativeGuide computed with Gravity.RIGHT.
                        info.leftMargin -= v.getWidth();
                        // For non-Chinese locales, the guide picture is switched to the English
                        // drawable.
                        if (!Res.isZh(NavigationPadT.this.getContext())) {
                            ((ImageView) guideView.findViewById(R.id.iv_guide)).setImageResource(R.drawable.guide_class_teacher_en);
                        }
                    }
                }).
                build();
        // Shape NONE highlights the tab without drawing an outline around it.
        GuidePage page = GuidePage.newInstance().addHighLightWithOptions(v, HighLight.Shape.NONE, options);
        // With the fixed label and setShowCounts(1), the library shows this guide only once under
        // that label.
        NewbieGuide.with(getActivity())
                .setLabel("teacherGuide" + "jiaocai")
                .setShowCounts(1)
                .addGuidePage(page)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        // When the guide is dismissed, other screens are told to move on to their
                        // next guide step.
                        mContext.sendBroadcast(new Intent(AClassDetailContainerFragment.Companion.getGUIDE_NEXT()));
                    }
                })
                .show();
    }


    /**
     * @param id nb的ID
     */
    private void onClickNb(int id) {
        onClickNb(id, null);
    }

    private void showNews(int id) {
        NavigButton b = view.findViewById(id);
        // Turns on the badge of the tab with this id; onClickNb clears it when that tab is chosen.
        b.showNews(true);
    }

    /**
     * @param id      nb的ID
     * @param urlKey  url后的key 如果不为空，url后会再添加 &urlKey=true
     * @description 点击nb时 反选 所有按钮的check状态  切换fragment
     */
    private void onClickNb(int id, String urlKey) {
        NavigButton button = view.findViewById(id);

        // The badge is cleared before the checked test, so selecting the current tab still hides
        // its badge.
        button.showNews(false);

        // Stops a repeat tap from rebuilding and replacing a fragment that is already shown.
        if (button.getChecked()) {//如果当前按钮已经选中  不再做任何操作
            return;
        }

        unCheckAll(id);

        if (id == R.id.nb_user) {
            rlUser.setBackgroundResource(R.drawable.bg_avatar_circle_nav);
        }

        // Unknown ids map to 0, so they open the homepage type and URL.
        int index = getIndex(id);

        // 没有对应url的tab使用空url
        String u;
        // Example: nb_class_group gives index 9, which is not less than url.length 9, so u becomes
        // "".
        if (index < url.length) {
            u = url[index];
        } else {
            u = "";
        }
        // Example: with u = "…?a=1" and urlKey "notice", u becomes "…?a=1&notice=true"; an empty u
        // becomes "&notice=true".
        if (!TextUtils.isEmpty(urlKey)) {
            u += "&" + urlKey + "=true";
        }
        Log.d("xx", u);
        Fragment f = new FragmentFactory(type[index]).putExtraString(FragmentFactory.EXTRA_URL, u).build();
        // A new fragment is built on every switch, so no earlier tab state is reused.
        // commitAllowingStateLoss lets the replace go ahead even after instance state was saved.
        getFragmentManager().beginTransaction().replace(R.id.fl_main, f).commitAllowingStateLoss();
    }

    /**
     * @param id
     * @return index
     * @description nb的id 返回 index
     */
    private int getIndex(int id) {
        // Linear search over res; the first match wins and its position is the index used for type
        // and url.
        for (int i = 0; i < res.length; i++) {
            if (id == res[i]) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // recv is set to null after unregistering, so a second onDestroy pass does not unregister
        // it again.
        if (recv != null && mContext != null) {
            mContext.unregisterReceiver(recv);
            recv = null;
        }
        super.onDestroy();
    }

}
