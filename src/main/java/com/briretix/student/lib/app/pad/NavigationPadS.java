/*
 * Pad navigation screen: a column of tab buttons decides which single fragment fills the
 * R.id.fl_main container. Each to* method follows the same steps: clear every tab, check one,
 * build the fragment into f_current and replace the container under TAG_H. onCreateView hides tabs
 * by app configuration, binds the buttons, applies the theme, shows the home page, loads the
 * avatar and registers a broadcast receiver. That receiver lets other screens switch tabs, set
 * news badges, change the avatar or open shop pages; onDestroyView unregisters it. onResume posts
 * a one-time guide overlay on the class-group tab.
 */
package com.briretix.student.lib.app.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.classfunction.fragment.AClassDetailContainerFragment;
import com.briretix.student.lib.classfunction.fragment.AClassMasterFragmentPad;
import com.briretix.student.lib.classfunction.fragment.TutorFragmentPadS;
import com.briretix.student.lib.course.pad.CourseFragmentPad;
import com.briretix.student.lib.exercise.ExceriseFragment;
import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.home.HomeFragment;
import com.briretix.student.lib.liveclass.pad.LiveClassFragmentPadS;
import com.briretix.student.lib.liveclass.pad.tearcher.ClassHomeFragment;
import com.briretix.student.lib.market.pad.ShopMarketFragmentPadS;
import com.briretix.student.lib.message.pad.MessageFragmentPad;
import com.briretix.student.lib.mine.pad.student.PadStudentPersonalCenterFragment;
import com.briretix.student.lib.util.Custom;
import com.briretix.student.lib.util.ImageUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.CircleImage;
import com.briretix.student.lib.view.NavigButton;
import com.briretix.student.lib.web.SynClassFragmentPadPad;
import com.briretix.util.BriretixProp;

public class NavigationPadS extends BaseFragment implements View.OnClickListener{

    /**
     * Broadcast actions this screen listens for; a broadcast with one of the TO_* actions selects
     * the matching tab, and CHANGE_HEAD reloads the avatar from the "newHead" extra.
     */
    public static final String TO_TUTOR = "to_tutor";
    public static final String TO_LIVECLASS = "to_liveclass";
    public static final String TO_SHOPMARKET = "to_shopmarket";
    public static final String TO_HOMEWORK = "to_homework";
    public static final String TO_MESSAGE = "to_message";
    public static final String CHANGE_HEAD = "change_head";

    /**
     * Fragment now shown in fl_main, reassigned by every navigation method; onCreateView creates
     * the home page only when this is still null, so a re-created view puts back whatever fragment
     * was last shown.
     */
    Fragment f_current;
    /**
     * Every replace uses this tag, so whichever fragment is in the container can be found by it.
     */
    public static final String TAG_H = "tag_h";

    View view;

    NavigButton nb_home;
    NavigButton nb_message;
    NavigButton nb_course;
    NavigButton nb_class_group;
    NavigButton nb_liveclass;
    NavigButton nb_shopmarket;
    NavigButton nb_homework;
    NavigButton nb_excerise;

    CircleImage nb_user;
    RelativeLayout rlUser;

    /**
     * Set by showConsumerPhoneView to the last hotline view it added; each call overwrites it.
     */
    public View consumerPhoneView;

    /**
     * Created in onCreateView and unregistered in onDestroyView against the same activity.
     */
    private BroadcastReceiver receiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_navigation_pad, container, false);
        //后台配置禁用 我的课 ，平板没有商城配置的情况下隐藏我的课
        if (appLike.isDisableWk() && !appLike.isEnableMall()) {
            view.findViewById(R.id.nb_less).setVisibility(View.GONE);
        }
        if(appLike.isDisableLiveclass()){
            view.findViewById(R.id.nb_lc).setVisibility(View.GONE);
        }
        if(!appLike.isEnableMall()){
            view.findViewById(R.id.nb_shop).setVisibility(View.GONE);
        }
        if(!appLike.getShowZY()){
            view.findViewById(R.id.nb_zy).setVisibility(View.GONE);
        }
        // The exercise tab is only ever made visible here; when the test center is off it keeps
        // the visibility given in the layout.
        if(appLike.enableTestCenter()){
            view.findViewById(R.id.nb_excerise).setVisibility(View.VISIBLE);
        }
        // initViews must run before configThemeUI and before the receiver is built, since both use
        // the button fields; configThemeUI leaves the home tab checked.
        initViews(view);
        configThemeUI();

        if(f_current==null){
            f_current = HomeFragment.Companion.getInstance(true);
        }
        // Uses plain commit, which throws IllegalStateException if the activity state is already
        // saved, unlike the commitAllowingStateLoss used by most tab switches below.
        getFragmentManager().beginTransaction().replace(R.id.fl_main,f_current,TAG_H).commit();
        nb_home.setChecked(true);
        // Placeholder is an image generated from the user's name on the theme avatar colour, shown
        // while Glide loads the avatar URL.
        BitmapDrawable bmpDrawable = new BitmapDrawable(mContext.getResources(), ImageUtil.createTextImage(appLike.getName(), ThemeManager.ct.circleAvatarBg));
        RequestOptions placeholder = new RequestOptions().placeholder(bmpDrawable);
        Glide.with(mContext).setDefaultRequestOptions(placeholder).load(Res.getRealImgUrl(appLike.getAvatarUrl())).into(nb_user);

        // Maps each action to one effect: navigation actions switch tabs, the "show news" actions
        // turn on a red badge on one tab, and the shop actions open the shop with extra data;
        // unknown actions are ignored.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(TO_TUTOR.equals(action)){
                    toTutor();
                }else if(TO_LIVECLASS.equals(action)){
                    toLiveClass();
                }else if(TO_SHOPMARKET.equals(action)){
                    toShop();
                }else if(TO_HOMEWORK.equals(action)){
                    toHomework();
                }else if(TO_MESSAGE.equals(action)){
                    toMessage();
                }else if("action show news less".equals(action)){
                    nb_course.showNews(true);
                }else if("action show news tutor".equals(action)){
                    // no tutor tab to mark
                }else if("action show news ZY".equals(action)){
                    nb_homework.showNews(true);
                }else if("action show news liveclass".equals(action)){
                    nb_liveclass.showNews(true);
                }else if("action_show_news_msg".equals(action)){
                    nb_message.showNews(true);
                }else if(CHANGE_HEAD.equals(action)){
                    // Rebuilds the placeholder from the current name so the new avatar URL from
                    // the extra loads with the same fallback as at startup.
                    BitmapDrawable bmpDrawable = new BitmapDrawable(mContext.getResources(), ImageUtil.createTextImage(appLike.getName(), ThemeManager.ct.circleAvatarBg));
                    String newHead = intent.getStringExtra("newHead");
                    RequestOptions placeholder1 = new RequestOptions().placeholder(bmpDrawable);
                    Glide.with(mContext).setDefaultRequestOptions(placeholder1).load(Res.getRealImgUrl(newHead)).into(nb_user);
                }else if ("navigate_to_shop".equals(action)) {
                    //跳转商城首页
                    String params = intent.getStringExtra("params");
                    // An empty teacherId makes checkShopWithGotoMarketProducts run only its
                    // product-list branch.
                    checkShopWithGotoMarketProducts(params, "");
                } else if ("jump_shop_detail".equals(action)) {
                    //跳转到商城详情
                    String teacherId = intent.getStringExtra("teacherId");
                    // An empty params makes checkShopWithGotoMarketProducts run only its
                    // teacher-detail branch.
                    checkShopWithGotoMarketProducts("", teacherId);
                }else if("class_label_show_tip".equals(action)){
                    nb_class_group.showNews(true);
                }

            }
        };
        // The filter must list every action handled in onReceive; an action missing here never
        // reaches the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TO_TUTOR);
        filter.addAction(TO_LIVECLASS);
        filter.addAction(TO_SHOPMARKET);
        filter.addAction(TO_HOMEWORK);
        filter.addAction(TO_MESSAGE);
        filter.addAction("action show news less");
        filter.addAction("action show news tutor");
        filter.addAction("action show news ZY");
        filter.addAction("action show news liveclass");
        filter.addAction("action_show_news_msg");
        filter.addAction(CHANGE_HEAD);
        filter.addAction("navigate_to_shop");
        filter.addAction("jump_shop_detail");
        filter.addAction("class_label_show_tip");
        // Registered with a broadcast permission, so the receiver only gets broadcasts from
        // senders that hold that permission.
        getActivity().registerReceiver(receiver,filter,"com.briretix.P_hx",null);

        return view;
    }

    @Override
    public void initViews(View view) {
        // Reads from the field this.view rather than the parameter; both refer to the same root
        // when called from onCreateView.
        nb_home  = this.view.findViewById(R.id.nb_homepage);
        nb_course  = this.view.findViewById(R.id.nb_less);
        nb_class_group = this.view.findViewById(R.id.nb_class_group);
        nb_liveclass  = this.view.findViewById(R.id.nb_lc);
        nb_shopmarket  = this.view.findViewById(R.id.nb_shop);
        nb_homework  = this.view.findViewById(R.id.nb_zy);
        nb_excerise = this.view.findViewById(R.id.nb_excerise);
        nb_user  = this.view.findViewById(R.id.nb_user);
        rlUser = this.view.findViewById(R.id.rlUser);
        nb_message  = this.view.findViewById(R.id.nb_msg);
        // For this OEM value the shop tab is relabelled with syn_class, matching toShop and
        // checkShopWithGotoMarketProducts, which open SynClassFragmentPadPad for it.
        if (BriretixProp.getOem().equals("yangguan")){
            nb_shopmarket.setText(getResources().getString(R.string.syn_class));
        }

        nb_home.setOnClickListener(this);
        nb_course.setOnClickListener(this);
        nb_class_group.setOnClickListener(this);
        nb_liveclass.setOnClickListener(this);
        nb_shopmarket.setOnClickListener(this);
        nb_homework.setOnClickListener(this);
        nb_excerise.setOnClickListener(this);
        nb_user.setOnClickListener(this);
        nb_message.setOnClickListener(this);
        // Only the homework and live-class badges are restored from the flags stored in appLike;
        // the other badges start hidden until a broadcast arrives.
        nb_homework.showNews(appLike.getShowNews("action show news ZY"));
        nb_liveclass.showNews(appLike.getShowNews("action show news liveclass"));
    }
    /**
     * Skips null buttons; unCheckAll has no such guard and needs every field bound.
     */
    private void changeNavigButton(NavigButton navigButton){
        if(navigButton==null){
            return;
        }
        navigButton.changeThemeColor(ThemeManager.ct.navTabTextColor,ThemeManager.ct.navTabTextColorSelected);
    }
    @Override
    public void configThemeUI() {
        // Re-applies theme colours to the background and every tab, then resets the selection to
        // the home tab whatever fragment is showing.
        view.setBackgroundColor(ThemeManager.ct.navBgColor);
        changeNavigButton(nb_home);
        changeNavigButton(nb_course);
        changeNavigButton(nb_class_group);
        changeNavigButton(nb_liveclass);
        changeNavigButton(nb_shopmarket);
        changeNavigButton(nb_homework);
        changeNavigButton(nb_message);
        changeNavigButton(nb_excerise);

        unCheckAll();
        nb_home.setChecked(true);
    }

    /**
     * The avatar is not a NavigButton, so it is deselected through setSelected and by putting back
     * its plain circle background.
     */
    private void unCheckAll(){

        nb_home.setChecked(false);
        nb_course.setChecked(false);
        nb_class_group.setChecked(false);
        nb_liveclass.setChecked(false);
        nb_shopmarket.setChecked(false);
        nb_homework.setChecked(false);
        nb_user.setSelected(false);
        rlUser.setBackgroundResource(R.drawable.bg_circle_ffffff_30);
        nb_message.setChecked(false);
        nb_excerise.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        // Each case ignores a tap on the tab that is already checked, so the shown fragment is not
        // rebuilt; the avatar uses isSelected for the same test.
        switch (v.getId()){
            case R.id.nb_class_group:
                // The class-group badge is cleared on any tap, before the already-checked test.
                nb_class_group.showNews(false);
                if(nb_class_group.getChecked()){
                    break;
                }
                toClassGroup();
                break;
            case R.id.nb_excerise:
                if(nb_excerise.getChecked()){
                    break;
                }
                toExcerise();
                break;
            case R.id.nb_homepage:
                if(nb_home.getChecked()){
                    break;
                }
                toHome();
                break;
            case R.id.nb_lc:
                if(nb_liveclass.getChecked()){
                    break;
                }
                toLiveClass();
                break;
            case R.id.nb_less:
                if(nb_course.getChecked()){
                    break;
                }
                toCourse();
                break;
            case R.id.nb_msg:
                if(nb_message.getChecked()){
                    break;
                }
                toMessage();
                break;
            case R.id.nb_shop:
                if(nb_shopmarket.getChecked()){
                    break;
                }
                toShop();
                break;
            case R.id.nb_user:
                if(nb_user.isSelected()){
                    break;
                }
                toUser();
                break;
            case R.id.nb_zy:
                if(nb_homework.getChecked()){
                    break;
                }
                toHomework();
                break;
        }

    }


    /**
     * Shows the class-group guide overlay; it returns early with a debug log if the view, the
     * activity or the view's parent is missing.
     */
    private void showGuideClass(View v) {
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
        // The guide layout is anchored to the right of the view, and offsetMargin moves it left by
        // the view's width; outside a Chinese locale it also swaps in the English guide image.
        HighlightOptions highlightOptions = (new HighlightOptions.Builder()).setRelativeGuide(new RelativeGuide(R.layout.view_guide_student_class, Gravity.RIGHT, 0) {
            @Override
            protected void offsetMargin(RelativeGuide.MarginInfo info, ViewGroup parentView, View view) {
                super.offsetMargin(info, parentView, view);
                info.leftMargin -= v.getWidth();
                // 非中文环境使用英文引导图
                if (!Res.isZh(NavigationPadS.this.getContext())){
                    ImageView iv_guide = view.findViewById(R.id.iv_guide);
                    iv_guide.setImageResource(R.drawable.guide_class_teacher_en);
                }
            }
        }).build();
        GuidePage page = GuidePage.newInstance().addHighLightWithOptions(v, HighLight.Shape.NONE, highlightOptions);
        // The label together with setShowCounts(1) lets the guide library show this overlay only
        // once for that label, even though onResume calls this on every resume.
        NewbieGuide.with(getActivity())
                .setLabel("studentClassjiaocai")
                .setShowCounts(1)
                .addGuidePage(page)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        // When the overlay is closed, a broadcast with the GUIDE_NEXT action lets
                        // another screen continue its own guide sequence.
                        mContext.sendBroadcast(new Intent(AClassDetailContainerFragment.Companion.getGUIDE_NEXT()));
                    }
                })
                .show();

    }

    /**
     * Always builds a new AClassMasterFragmentPad; the click handler prevents this when the tab is
     * already checked.
     */
    private void toClassGroup() {
        unCheckAll();
        nb_class_group.setChecked(true);
        f_current = new AClassMasterFragmentPad();
        getFragmentManager().beginTransaction().replace(R.id.fl_main,f_current,TAG_H).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        //添加教材版本引导
        new Handler().post(() -> {
            showGuideClass(nb_class_group);
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so the activity still owns the registration made in
        // onCreateView.
        if(receiver!=null){
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    private void toHome(){
        unCheckAll();
        nb_home.setChecked(true);
        // Home fragment comes from HomeFragment.Companion.getInstance rather than a constructor,
        // unlike the other tabs.
        f_current = HomeFragment.Companion.getInstance(true);
        getFragmentManager().beginTransaction().replace(R.id.fl_main,f_current,TAG_H).commit();
    }



    private void toCourse(){
        unCheckAll();
        nb_course.setChecked(true);
        nb_course.showNews(false);
        // Clears the stored badge flag under the same key the receiver's "less" action uses, as
        // well as the badge on the button.
        AppLike.getAppLike().setShowNews("action show news less",false);
        f_current = new CourseFragmentPad();
        getFragmentManager().beginTransaction().replace(R.id.fl_main,f_current,TAG_H).commitAllowingStateLoss();
    }

    /**
     * No tutor tab exists, so after this every tab is shown unchecked while the tutor fragment is
     * displayed.
     */
    private void toTutor(){
        unCheckAll();
        AppLike.getAppLike().setShowNews("action show news tutor",false);
        f_current = new TutorFragmentPadS();
        getFragmentManager().beginTransaction().replace(R.id.fl_main,f_current,TAG_H).commitAllowingStateLoss();
    }

    private void toLiveClass(){
        unCheckAll();
        nb_liveclass.setChecked(true);
        nb_liveclass.showNews(false);
        AppLike.getAppLike().setShowNews("action show news liveclass",false);
        // switchToWeb chooses between two live-class screens: LiveClassFragmentPadS when true,
        // ClassHomeFragment otherwise.
        if(appLike.switchToWeb()) {
            f_current = new LiveClassFragmentPadS();
        }else{
            f_current = new ClassHomeFragment();
        }
        (getFragmentManager().beginTransaction().replace(R.id.fl_main, f_current, TAG_H)).commitAllowingStateLoss();
    }

    /**
     * Public so other classes can open the shop tab; the fragment is chosen the same way as in
     * checkShopWithGotoMarketProducts.
     */
    public void toShop(){
        unCheckAll();
        nb_shopmarket.setChecked(true);
        if (BriretixProp.getOem().equals("yangguan")){
            f_current = new SynClassFragmentPadPad();
        }else {
            f_current = Custom.getCustomShopPad();
        }
        getFragmentManager().beginTransaction().replace(R.id.fl_main,f_current,TAG_H).commitAllowingStateLoss();
    }

    private void toHomework(){
        unCheckAll();
        nb_homework.setChecked(true);
        nb_homework.showNews(false);
        // Clears the stored homework flag, which initViews reads to restore the badge, so the
        // badge stays off on the next view creation.
        AppLike.getAppLike().setShowNews("action show news ZY",false);
        f_current = Custom.getCustomZyPad();
        getFragmentManager().beginTransaction().replace(R.id.fl_main, f_current, TAG_H).commitAllowingStateLoss();
    }

    /**
     * Unlike the other badge tabs, no stored flag is cleared here, and the transaction uses plain
     * commit.
     */
    private void toExcerise() {
        unCheckAll();
        nb_excerise.setChecked(true);
        nb_excerise.showNews(false);
        f_current = new ExceriseFragment();
        getFragmentManager().beginTransaction().replace(R.id.fl_main, f_current, TAG_H).commit();
    }

    /**
     * The avatar tab shows selection by a different background drawable, which unCheckAll resets.
     */
    public void toUser(){
        unCheckAll();
        nb_user.setSelected(true);
        rlUser.setBackgroundResource(R.drawable.bg_avatar_circle_nav);
        f_current =new PadStudentPersonalCenterFragment();
        getFragmentManager().beginTransaction().replace(R.id.fl_main,f_current,TAG_H).commit();
    }

    private void toMessage(){
        unCheckAll();
        nb_message.showNews(false);
        nb_message.setChecked(true);
        f_current =new MessageFragmentPad();
        getFragmentManager().beginTransaction().replace(R.id.fl_main,f_current,TAG_H).commitAllowingStateLoss();
    }

    /**
     * 显示客服电话
     */
    void showConsumerPhoneView(final Fragment fragment, final String phone) {
        // Runs a background thread that sleeps 300 ms, then, if the fragment is still attached,
        // adds a hotline view on the UI thread to the given fragment's root; each call adds one
        // more view.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Nothing is added when the fragment has no view yet or its root is not a
                        // ViewGroup.
                        if (fragment.getView() instanceof ViewGroup) {
                            ViewGroup viewGroup = (ViewGroup) fragment.getView();
                            consumerPhoneView = LayoutInflater.from(getActivity()).inflate(R.layout.view_consumer_hotline, viewGroup, false);
                            consumerPhoneView.setOnClickListener(v -> {
                                // Tapping the hotline view opens a popup with the phone number
                                // formatted into the consumer_phone string.
                                View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_consumer_hotline, null);
                                TextView tvPhone = popupView.findViewById(R.id.tv_consumer_phone);
                                tvPhone.setText(String.format(getString(R.string.consumer_phone), phone));
                                // The popup sits left of the tapped view: x is view left minus
                                // popup width, y centres it arrowHeight/2 below the view's top;
                                // e.g. at density 2, w=380, h=240, arrow=156 and view at
                                // (1000,500) give x=620, y=500-120+78=458.
                                int[] location = new int[2];
                                v.getLocationInWindow(location);
                                int w = Res.dp2px(getActivity(), 190);
                                int h = Res.dp2px(getActivity(), 120);
                                int arrowHeight = Res.dp2px(getActivity(), 78);
                                PopupWindow popup = new PopupWindow();
                                popup.setContentView(popupView);
                                popup.setWidth(w);
                                popup.setHeight(h);
                                // A transparent background with focusable and outside-touchable
                                // set lets a tap outside the popup close it.
                                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                popup.setFocusable(true);
                                popup.setOutsideTouchable(true);
                                popup.setOnDismissListener(() -> {
                                });

                                View decorView = popup.getContentView();
                                // These flags are set on the popup content so the immersive,
                                // full-screen layout with hidden navigation bar is kept while the
                                // popup is showing.
                                int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                                decorView.setSystemUiVisibility(flags);

                                popup.showAtLocation(v, Gravity.TOP|Gravity.LEFT, location[0] - w, location[1] - h / 2 + arrowHeight / 2);
                            });
                            viewGroup.addView(consumerPhoneView);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Opens the shop tab like toShop, then forwards product params and a teacher id to it; a null
     * or empty value skips its branch, and both branches run if both are given.
     */
    public void checkShopWithGotoMarketProducts(String params, String teacherId) {
        unCheckAll();
        nb_shopmarket.setChecked(true);
        if (BriretixProp.getOem().equals("yangguan")){
            f_current = new SynClassFragmentPadPad();
        }else {
            f_current = Custom.getCustomShopPad();
        }
        getFragmentManager().beginTransaction().replace(R.id.fl_main,f_current,TAG_H).commitAllowingStateLoss();

        if (!TextUtils.isEmpty(params)) {
            // Calls the shop fragment directly only if it is a ShopMarketFragmentPadS whose web
            // view already exists; a fragment just added by an asynchronous commit may not have
            // one yet.
            if (f_current instanceof ShopMarketFragmentPadS && ((ShopMarketFragmentPadS) f_current).webView != null) {
                ((ShopMarketFragmentPadS) f_current).goToMarketProducts(params);
            } else {
                // Otherwise the params are sent 100 ms later as a "go_to_market" broadcast with
                // the "data" extra, for whichever shop fragment is listening.
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent("go_to_market");
                    intent.putExtra("data", params);
                    mContext.sendBroadcast(intent);
                }, 100);
            }
        }

        if (!TextUtils.isEmpty(teacherId)) {
            if (f_current instanceof ShopMarketFragmentPadS && ((ShopMarketFragmentPadS) f_current).webView != null) {
                ((ShopMarketFragmentPadS) f_current).goToTeacherDetail(teacherId);
            } else {
                // Same fallback for the teacher id, using the "go_to_market_detail" action and the
                // "data" extra.
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent("go_to_market_detail");
                    intent.putExtra("data", teacherId);
                    mContext.sendBroadcast(intent);
                }, 100);
            }
        }
    }
}
