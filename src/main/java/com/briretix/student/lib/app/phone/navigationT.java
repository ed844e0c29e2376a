/*
 * Runs a teacher-side bottom navigation bar of five NavigButton tabs and swaps each tab's child
 * fragment inside R.id.fl_main by hiding and showing fragments, not by replacing them.
 * onCreateView wires the buttons and gets back any fragments the fragment manager already holds
 * under the TAG_ constants, hiding them. It then opens the class group tab and registers a
 * receiver that switches tab badges on. Each tab handler returns early if its button is already
 * checked; otherwise it calls unCheckAll, creates and adds its fragment the first time, and shows
 * it. On resume a one-time guide overlay is posted over the class group button.
 */
package com.briretix.student.lib.app.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.classfunction.fragment.AClassDetailContainerFragment;
import com.briretix.student.lib.classfunction.fragment.TClassListFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.liveclass.phone.teacher.LiveAndRecordTeacherFragment;
import com.briretix.student.lib.mine.phone.userFragmentHT;
import com.briretix.student.lib.research.TeachingFragment;
import com.briretix.student.lib.util.Custom;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.NavigButton;

public class navigationT extends BaseFragment implements View.OnClickListener {
    /**
     * Each NavigButton keeps its own checked flag, and unCheckAll and the tab handlers read it to
     * decide what to hide and whether to return early.
     */
    public NavigButton nb_user,nb_student,nb_group_class;
    NavigButton nb_zy,nb_liveclass;
    /**
     * One cached fragment per tab, null until it is found by tag in initFragment or created on
     * first open.
     */
    Fragment f_q,f_s,f_zy,f_liveclass,f_u,f_c,f_a;
    /**
     * viewHide is shown or hidden by the callback that showClassGroup installs on the class list
     * fragment.
     */
    View view,viewHide;
    BroadcastReceiver recv;
    /**
     * Tags let the fragment manager find restored fragments again; TAG_Z belongs to the nb_zy
     * fragment and TAG_ZYJ to the live class fragment.
     */
    public static final String TAG_USER = "tag_user";
    public static final String TAG_C = "tag_c";
    public static final String TAG_S = "tag_s";
    public static final String TAG_Z = "tag_z";
    public static final String TAG_ZYJ = "tag_zyj";
    public static final String TAG_Q = "tag_q";
    /**
     * These strings are both broadcast actions and keys into appLike's show-news flags, so a badge
     * set by a broadcast can be restored and cleared by the same key.
     */
    public static final String ACTION_SHOW_TEA_ZYJ = "teacher_new_zyj";
    public static final String ACTION_SHOW_CLASS = "teacher_class";
    public static final String ACTION_SHOW_TEA_NEWS_MSG = "teacher_msg";
    public static final String ACTION_SHOW_TEA_ZY = "teacher_new_zy";
    public static final String ACTION_SHOW_TEA_NEWS_USER = "teacher_user";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_navigation_t, container, false);
        initViews(view);
        configThemeUI();
        // Fragments must be found by tag before showClassGroup runs, so an existing
        // TClassListFragment under TAG_C is reused instead of a second one being added.
        initFragment();
        showClassGroup(nb_group_class);
        // The receiver is registered after the buttons are bound because onReceive calls showNews
        // on them.
        initBroadCast();
        return view;
    }

    @Override
    public void initViews(View v) {
        nb_group_class = v.findViewById(R.id.nb_class_group);
        nb_zy = v.findViewById(R.id.nb_zy);
        nb_liveclass = v.findViewById(R.id.nb_liveclass);
        nb_student = v.findViewById(R.id.nb_student);
        nb_user = v.findViewById(R.id.nb_user);
        viewHide = v.findViewById(R.id.viewHide);
        nb_group_class.setOnClickListener(this);
        nb_zy.setOnClickListener(this);
        nb_liveclass.setOnClickListener(this);
        nb_student.setOnClickListener(this);
        nb_user.setOnClickListener(this);
        // Badges are restored from the saved flags; the student badge is keyed by TAG_S instead of
        // an action string.
        nb_zy.showNews(appLike.getShowNews(ACTION_SHOW_TEA_ZY));
        nb_student.showNews(appLike.getShowNews(TAG_S));
        nb_user.showNews(appLike.getShowNews(ACTION_SHOW_TEA_NEWS_USER));
        // Hidden tabs are only set GONE, and their click handlers stay wired.
        if (!appLike.getShowZY()){
            nb_zy.setVisibility(View.GONE);
        }
        if (!appLike.getTeaching()){
            nb_student.setVisibility(View.GONE);
        }
        // The live class tab is hidden if it is disabled or if enableAppshouke returns false.
        if (appLike.isDisableLiveclass() ||!appLike.enableAppshouke()){
            nb_liveclass.setVisibility(View.GONE);
        }

        initFragment();
    }

    /**
     * After the activity is recreated, the fragment manager brings back child fragments with their
     * tags. Reading them back into the fields stops the tab handlers from adding duplicates, and
     * hiding each one keeps restored fragments from stacking in fl_main until a tab shows one.
     */
    private void initFragment() {
        f_q = getFragmentManager().findFragmentByTag(TAG_Q);
        f_s = getFragmentManager().findFragmentByTag(TAG_S);
        f_zy = getFragmentManager().findFragmentByTag(TAG_Z);
        f_liveclass = getFragmentManager().findFragmentByTag(TAG_ZYJ);
        f_u = getFragmentManager().findFragmentByTag(TAG_USER);
        f_c = getFragmentManager().findFragmentByTag(TAG_C);
        if (f_q != null) {
            getFragmentManager().beginTransaction().hide(f_q).commit();
        }
        if (f_s != null) {
            getFragmentManager().beginTransaction().hide(f_s).commit();
        }
        if (f_zy != null) {
            getFragmentManager().beginTransaction().hide(f_zy).commit();
        }
        if (f_liveclass != null) {
            getFragmentManager().beginTransaction().hide(f_liveclass).commit();
        }
        if (f_u != null) {
            getFragmentManager().beginTransaction().hide(f_u).commit();
        }
        if (f_c != null) {
            getFragmentManager().beginTransaction().hide(f_c).commit();
        }
    }

    private void initBroadCast() {
        recv = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions that match no branch fall through with no effect, as do the two branches
                // that set no badge.
                String action = intent.getAction();
                if (ACTION_SHOW_TEA_NEWS_USER.equals(action)){
                    nb_user.showNews(true);
                }else if (ACTION_SHOW_TEA_ZY.equals(action)){
                    nb_zy.showNews(true);
                }else if ("action show news zyj".equals(action)){
                    // no badge for this action
                }else if (ACTION_SHOW_CLASS.equals(action)){
                    // no badge for this action
                }else if ("class_label_show_tip".equals(action)){
                    nb_group_class.showNews(true);
                }
            }
        };
        // Each action the receiver should get must be listed here, because onReceive only sees
        // actions that pass this filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action show news tutor");
        filter.addAction("action show news ZY");
        filter.addAction(ACTION_SHOW_TEA_NEWS_USER);
        filter.addAction(ACTION_SHOW_CLASS);
        filter.addAction(ACTION_SHOW_TEA_ZY);
        filter.addAction("class_label_show_tip");
        // Only senders holding the "com.briretix.P_hx" permission reach this receiver.
        getActivity().registerReceiver(recv, filter, "com.briretix.P_hx", null);
    }

    /**
     * Hides the fragment of whichever button is now checked and detaches the class list callback
     * so viewHide stops following it. It then checks only the button whose id equals resId; for
     * example, R.id.nb_user leaves nb_user checked and the other four unchecked.
     */
    private void unCheckAll(int resId){
        if (nb_zy.getChecked()){
            getFragmentManager().beginTransaction().hide(f_zy).commit();
        }
        if (nb_liveclass.getChecked()){
            getFragmentManager().beginTransaction().hide(f_liveclass).commit();
        }
        if (nb_student.getChecked()){
            getFragmentManager().beginTransaction().hide(f_s).commit();
        }
        if (nb_user.getChecked()){
            getFragmentManager().beginTransaction().hide(f_u).commit();
        }
        if (nb_group_class.getChecked()) {
            getFragmentManager().beginTransaction().hide(f_c).commit();
        }
        // The cast assumes whatever is stored in f_c is a TClassListFragment; any other fragment
        // found under TAG_C would throw ClassCastException here.
        if (f_c != null) {
            ((TClassListFragment)f_c).setInter(null);
        }
        nb_zy.setChecked(R.id.nb_zy == resId);
        nb_liveclass.setChecked(R.id.nb_liveclass == resId);
        nb_student.setChecked(R.id.nb_student == resId);
        nb_user.setChecked(R.id.nb_user == resId);
        nb_group_class.setChecked(R.id.nb_class_group == resId);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nb_class_group:
                showClassGroup(v);
                break;
            case R.id.nb_zy:
                // The badge and its saved flag are cleared before the checked test, so tapping the
                // tab that is already open still clears them.
                nb_zy.showNews(false);
                appLike.setShowNews(ACTION_SHOW_TEA_ZY,false);
                // Saves the time of this visit under a key that includes the login name, so each
                // user has their own stamp.
                appLike.getShared().edit().putLong("zyStampTeacher"+appLike.getLoginName(),System.currentTimeMillis()).apply();
                if (nb_zy.getChecked()) {
                    return;
                }
                unCheckAll(v.getId());
                // Which fragment to use is decided once, when it is created; if getShowZY changes
                // later, the fragment already in f_zy is kept.
                if (f_zy == null){
                    if (appLike.getShowZY()) {
                        f_zy = Custom.getCustomZy();
                    }else{
                        f_zy = new TnoPowerFragment();
                    }
                    // Adding and showing run as separate transactions; the show also covers a
                    // fragment that was found by tag and hidden earlier.
                    getFragmentManager().beginTransaction().add(R.id.fl_main, f_zy, TAG_Z).commit();
                }
                getFragmentManager().beginTransaction().show(f_zy).commit();
                break;
            case R.id.nb_liveclass:
                nb_liveclass.showNews(false);
                appLike.setShowNews("action show news zyj",false);
                if (nb_liveclass.getChecked()) {
                    return;
                }
                unCheckAll(v.getId());
                if (f_liveclass == null){
                    f_liveclass = new LiveAndRecordTeacherFragment();
                    // The live class fragment gets an empty arguments Bundle, not null.
                    f_liveclass.setArguments(new Bundle());
                    getFragmentManager().beginTransaction().add(R.id.fl_main, f_liveclass, TAG_ZYJ).commit();
                }
                getFragmentManager().beginTransaction().show(f_liveclass).commit();
                break;
            case R.id.nb_student:
                showTeaching(v);
                break;
            case R.id.nb_user:
                showUser(v);
                break;
        }
    }

    /**
     * Public and also called from onCreateView with nb_group_class, whose id is
     * R.id.nb_class_group, so unCheckAll checks the class tab.
     */
    public void showClassGroup(View v){
        nb_group_class.showNews(false);
        if (nb_group_class.getChecked()) {
            return;
        }
        unCheckAll(v.getId());
        if (f_c == null){
            f_c = new TClassListFragment();
            getFragmentManager().beginTransaction().add(R.id.fl_main,f_c,TAG_C).commit();
        }
        getFragmentManager().beginTransaction().show(f_c).commit();
        if (f_c != null) {
            ((TClassListFragment)f_c).setInter(show -> {
                if (viewHide != null) {
                    viewHide.setVisibility(show?View.VISIBLE:View.GONE);
                }
            });
        }
    }

    /**
     * Builds a guide with one highlight on target and a layout placed above it; it returns early
     * and logs if target or the activity is missing.
     */
    private void showGuideClass(View target) {
        if (target == null || getActivity() == null) {
            logger.debug("显示引导图时 v或者getActivity()为空");
            return;
        }

        HighlightOptions options = new HighlightOptions.Builder()
                .setOnHighlightDrewListener((canvas, rectF) -> {
                    rectF.bottom = 0;
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = 0;
                })
                .setRelativeGuide((new RelativeGuide(R.layout.view_guide_teacher_class_phone, Gravity.TOP, 0) {
                    @Override
                    protected void offsetMargin(MarginInfo info, ViewGroup highlight, View guideLayout) {
                        super.offsetMargin(info, highlight, guideLayout);
                        if (info == null) return;
                        // For languages other than Chinese, an English guide image is swapped in
                        // and the layout is moved right; in both cases the bottom margin is reset
                        // to zero.
                        if (!Res.isZh(getContext())) {
                            ((ImageView) guideLayout.findViewById(R.id.iv_guide)).setImageResource(R.drawable.guide_class_teacher_phone_en);
                            info.bottomMargin = 0;
                            // 英文整体向右偏移10dp
                            info.leftMargin += Res.dp2px(getContext(), 10f);
                        } else {
                            info.bottomMargin = 0;
                        }
                    }
                }))
                .build();


        int[] location = new int[2];
        target.getLocationInWindow(location);
        // A zero-size rect at the target's top-left corner in window coordinates only serves as
        // the anchor for the guide layout placed above it.
        RectF rectF = new RectF(location[0], location[1], location[0], location[1]);
        GuidePage page = GuidePage.newInstance()
                .addHighLightWithOptions(rectF, options);


        NewbieGuide.with(getActivity())
                .setLabel("teacherClassjiaocai")//设置引导层标示,用于区分不同引导层，必传！否则报错
                .setShowCounts(1)//设置可显示的次数，默认一直显示
                .addGuidePage(page)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        // do nothing
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        // When the user closes the guide, a GUIDE_NEXT broadcast is sent so
                        // another guide step can follow.
                        mContext.sendBroadcast(new Intent(AClassDetailContainerFragment.Companion.getGUIDE_NEXT()));
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting delays the guide to a later message on the main thread, after onResume returns,
        // so the button's window location is read later than in onResume itself.
        new Handler().post(() -> {
            showGuideClass(nb_group_class);
        });
    }

    /**
     * Unlike the other tab handlers, this one clears no badge or saved flag.
     */
    public void showTeaching(View v){
        if (nb_student.getChecked()){
            return;
        }
        unCheckAll(v.getId());
        if (f_s == null){
            f_s = new TeachingFragment();
            getFragmentManager().beginTransaction().add(R.id.fl_main, f_s, TAG_S).commit();
        }
        getFragmentManager().beginTransaction().show(f_s).commit();
    }
    public void showUser(View v){
        nb_user.showNews(false);
        appLike.setShowNews(ACTION_SHOW_TEA_NEWS_USER,false);
        if (nb_user.getChecked()) {
            return;
        }
        unCheckAll(v.getId());
        if (f_u == null) {
            f_u = new userFragmentHT();
            getFragmentManager().beginTransaction().add(R.id.fl_main, f_u, TAG_USER).commit();
        }
        getFragmentManager().beginTransaction().show(f_u).commit();
    }

    /**
     * Opens fragmentContainer with content "my_class" and a localized title; any exception is
     * printed and swallowed, so a failed launch does nothing visible.
     */
    private void showMyClass() {
        try {
            Intent intent = new Intent(mContext, fragmentContainer.class);
            intent.putExtra("fragment_content", "my_class");
            intent.putExtra("title", getString(R.string.nb_student_new));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered from the same activity it was registered with, before the
        // view is torn down; the null check covers the case where initBroadCast never ran.
        if (recv != null){
            getActivity().unregisterReceiver(recv);
        }
        super.onDestroyView();
    }

}
