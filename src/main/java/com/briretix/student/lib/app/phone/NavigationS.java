/*
 * Bottom-bar fragment that swaps four child pages (shop, user, study center and class) inside
 * R.id.fl_main. Each page is kept under a tag and is hidden or shown rather than replaced, and
 * each tab button's checked state records which page is visible. initSelectView picks the starting
 * page from the app's feature flags, and the button clicks, the broadcast receiver and the static
 * route switch pages later, with unCheckAll hiding the old page before the new one is shown. Shop
 * requests carrying a product, market params or a teacher id go straight to ShopFragmentNew once
 * its webView exists, and otherwise go out as a delayed broadcast.
 */
package com.briretix.student.lib.app.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.classfunction.fragment.AClassDetailContainerFragment;
import com.briretix.student.lib.classfunction.fragment.AClassMasterFragmentPad;
import com.briretix.student.lib.market.phone.ShopFragmentNew;
import com.briretix.student.lib.mine.phone.SuserFragment;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.studycenter.phone.StudyCenterFragment;
import com.briretix.student.lib.util.Custom;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.NavigButton;
import com.briretix.student.lib.web.SynClassFragmentPad;
import com.briretix.util.BriretixProp;

public class NavigationS extends BaseFragment implements View.OnClickListener {

    /**
     * Tags used with findFragmentByTag, so an existing page is looked up and reused before a new
     * one is added.
     */
    public static final String TAG_SHOP = "tag_shop";
    public static final String TAG_USER = "tag_user";
    public static final String TAG_CLASS = "tag_class";
    public static final String TAG_STUDYCENTER = "tag_studycenter";
    /**
     * Static and public, so it is shared across instances. onResume acts on it and then resets it
     * to empty.
     */
    public static String route = "";
    View view;

    /**
     * The checked state of these buttons is what unCheckAll reads to decide which page to hide.
     */
    NavigButton nb_shop, imageAdd, nb_user, nb_class;

    /**
     * Each of these stays null until its page is first opened or found by tag.
     */
    Fragment f_shop, f_user, f_studycenter, f_class;

    public View consumerPhoneView;
    private View viewHide;

    /**
     * Each handled action either switches tab, raises a news dot, or toggles the cover view.
     * Registered actions with no branch here, such as "action show news tutor", are received and
     * ignored.
     */
    BroadcastReceiver recv = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("action route less".equals(action)) {
                // Only records the request; the switch to the study center happens in the next
                // onResume.
                route = "action route less";
            } else if ("navigate_to_user_fragment".equals(action)) {
                checkUser();
            } else if ("navigate_to_shop".equals(action)) {
                String params = intent.getStringExtra("params");
                // An empty teacherId makes checkShopWithGotoMarketProducts skip its teacher
                // branch.
                checkShopWithGotoMarketProducts(params, "");
            } else if ("action_show_news_msg".equals(action)) {
                nb_user.showNews(true);
            } else if ("jump_shop_detail".equals(action)) {
                String teacherId = intent.getStringExtra("teacherId");
                // An empty params value skips the market branch, so only the teacher detail is
                // opened.
                checkShopWithGotoMarketProducts("", teacherId);
            } else if ("class_label_show_tip".equals(action)) {
                nb_class.showNews(true);
            } else if ("show_cover".equals(action)) {
                // viewHide is assigned in initViews, so these two actions depend on the view
                // having been created.
                viewHide.setVisibility(View.VISIBLE);
            } else if ("hide_cover".equals(action)) {
                viewHide.setVisibility(View.GONE);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action show news tutor");
        filter.addAction("action show news user");
        filter.addAction("action show news ZY");
        filter.addAction("action route less");
        filter.addAction("action show news liveclass");
        filter.addAction("navigate_to_user_fragment");
        filter.addAction("navigate_to_shop");
        filter.addAction("action_show_news_msg");
        filter.addAction("jump_shop_detail");
        filter.addAction("class_label_show_tip");
        filter.addAction("show_cover");
        filter.addAction("hide_cover");

        // Only senders that hold the "com.briretix.P_hx" permission can reach this receiver.
        getActivity().registerReceiver(recv, filter, "com.briretix.P_hx", null);

    }

    @Override
    public void onDestroy() {
        if (recv != null) {
            // Paired with the registration in onCreate, so the receiver lives exactly as long as
            // the fragment.
            getActivity().unregisterReceiver(recv);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_navigation_popwindow, container, false);
        // initViews must run before initSelectView, which reads and changes the buttons found
        // here.
        initViews(view);
        configThemeUI();
        initSelectView();
        return view;
    }

    @Override
    public void initViews(View view) {
        nb_shop = view.findViewById(R.id.nb_shop_pop);
        imageAdd = view.findViewById(R.id.image_add);
        nb_user = view.findViewById(R.id.nb_user_pop);
        nb_class = view.findViewById(R.id.nb_class_pop);
        nb_class.setOnClickListener(this);
        nb_shop.setOnClickListener(this);
        nb_user.setOnClickListener(this);
        imageAdd.setOnClickListener(this);

        // Cover view that the "show_cover" and "hide_cover" broadcasts toggle.
        viewHide = view.findViewById(R.id.viewHide);
    }

    public void initSelectView() {
        // The "yangguan" OEM relabels the shop and study buttons, and it uses SynClassFragmentPad
        // as its shop page throughout this class.
        if (BriretixProp.getOem().equals("yangguan")) {
            nb_shop.setText(getResources().getString(R.string.syn_class));
            imageAdd.setText(getResources().getString(R.string.cloud_class));
        }
        if (appLike.getShowNews("action show news less") || appLike.getShowNews("action show news tutor") || appLike.getShowNews("action show news ZY") || appLike.getShowNews("action show news liveclass")) {
            imageAdd.showNews(false);
        }
        // The user tab's dot follows the stored flag for "action show news user".
        nb_user.showNews(appLike.getShowNews("action show news user"));

        Fragment currentFragment;

        // With every study feature disabled, open the shop (or the user page when the mall is off)
        if (appLike.isDisableWk() && appLike.isDisableQa() && appLike.isDisableLiveclass() && !appLike.getShowZY()) {

            // With the mall on, the shop becomes the start page. With it off, the user page does.
            if (appLike.isEnableMall()) {
                // After re-creation the tagged fragment already exists, so it is shown again
                // instead of being added twice.
                f_shop = getFragmentManager().findFragmentByTag(TAG_SHOP);
                if (f_shop == null) {
                    if (BriretixProp.getOem().equals("yangguan")) {
                        f_shop = new SynClassFragmentPad();
                    } else {
                        // Outside "yangguan", the study button is hidden on this path because no
                        // study feature is enabled.
                        imageAdd.setVisibility(View.GONE);
                        f_shop = Custom.getCustomShop();
                    }
                    getFragmentManager().beginTransaction().add(R.id.fl_main, f_shop, TAG_SHOP).commit();
                } else {
                    getFragmentManager().beginTransaction().show(f_shop).commit();
                }
                currentFragment = f_shop;
                nb_shop.setChecked(true);
            } else {
                // Both the shop and the study buttons are hidden, leaving the user and class tabs.
                nb_shop.setVisibility(View.GONE);
                imageAdd.setVisibility(View.GONE);
                f_user = getFragmentManager().findFragmentByTag(TAG_USER);
                if (f_user == null) {
                    f_user = new SuserFragment();
                    getFragmentManager().beginTransaction().add(R.id.fl_main, f_user, TAG_USER).commit();
                } else {
                    getFragmentManager().beginTransaction().show(f_user).commit();
                }
                currentFragment = f_user;
                nb_user.setChecked(true);

            }
        } else {
            // Default path, where the study center is the start page and its button is checked.
            f_studycenter = getFragmentManager().findFragmentByTag(TAG_STUDYCENTER);
            if (f_studycenter == null) {
                f_studycenter = new StudyCenterFragment();
                getFragmentManager().beginTransaction().add(R.id.fl_main, f_studycenter, TAG_STUDYCENTER).commit();
            } else {
                getFragmentManager().beginTransaction().show(f_studycenter).commit();
            }
            currentFragment = f_studycenter;
            imageAdd.setChecked(true);
            if (!appLike.isEnableMall()) {
                nb_shop.setVisibility(View.GONE);
            }
        }

        // Show the customer hotline button when a service phone is set
        if (appLike.getUser() != null && !TextUtils.isEmpty(appLike.getUser().getMyServicePhone())) {
            // currentFragment is whichever page the branches above opened, and the hotline button
            // is placed on that page.
            showConsumerPhoneView(currentFragment, appLike.getUser().getMyServicePhone());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        System.out.println("route:" + route);

        // A route left by the receiver or by other code switches the tab here, and it is cleared
        // below so it fires once.
        if (route == "action route less") {
            checkStudyCenter();
        } else if (route == "action route shop") {
            checkShop();
        }

        route = "";

        // The 500 ms delay gives the bottom bar time to lay out before showGuideClass reads
        // nb_class's window position.
        new Handler().postDelayed(() -> showGuideClass(nb_class), 500);
    }

    /**
     * Hides the page of every button that is currently checked, then leaves only the button with
     * the given id checked. For example, R.id.nb_user_pop leaves nb_user checked and the other
     * three unchecked. commitAllowingStateLoss lets the hide go through even after the state has
     * been saved.
     */
    private void unCheckAll(int id) {

        if (nb_shop.getChecked()) {
            getFragmentManager().beginTransaction().hide(f_shop).commitAllowingStateLoss();
        }
        if (nb_user.getChecked()) {
            getFragmentManager().beginTransaction().hide(f_user).commitAllowingStateLoss();
        }

        if (imageAdd.getChecked()) {
            getFragmentManager().beginTransaction().hide(f_studycenter).commitAllowingStateLoss();
        }

        if (nb_class.getChecked()) {
            getFragmentManager().beginTransaction().hide(f_class).commitAllowingStateLoss();
        }

        nb_shop.setChecked(id == R.id.nb_shop_pop);
        nb_user.setChecked(id == R.id.nb_user_pop);
        imageAdd.setChecked(id == R.id.image_add);
        nb_class.setChecked(id == R.id.nb_class_pop);
    }

    public void checkStudyCenter() {
        // The dot is cleared even when the study center is already showing, and the method then
        // returns early.
        imageAdd.showNews(false);
        if (imageAdd.getChecked())
            return;
        unCheckAll(R.id.image_add);
        f_studycenter = getFragmentManager().findFragmentByTag(TAG_STUDYCENTER);
        if (f_studycenter == null) {
            f_studycenter = new StudyCenterFragment();
            getFragmentManager().beginTransaction().add(R.id.fl_main, f_studycenter, TAG_STUDYCENTER).commit();
        }
        // Show runs even right after add, so an existing but hidden page becomes visible again.
        getFragmentManager().beginTransaction().show(f_studycenter).commit();

    }

    public void checkShop() {
        // Clicking the shop tab while it is already selected does nothing.
        if (nb_shop.getChecked())
            return;
        unCheckAll(R.id.nb_shop_pop);
        f_shop = getFragmentManager().findFragmentByTag(TAG_SHOP);
        if (f_shop == null) {
            if (BriretixProp.getOem().equals("yangguan")) {
                f_shop = new SynClassFragmentPad();
            } else {
                f_shop = Custom.getCustomShop();
            }
            getFragmentManager().beginTransaction().add(R.id.fl_main, f_shop, TAG_SHOP).commitAllowingStateLoss();
        }
        getFragmentManager().beginTransaction().show(f_shop).commitAllowingStateLoss();

        // isFirst is shared by the three shop-opening methods, so the hotline button is put on the
        // shop view by only the first of them to run.
        if (isFirst) {
            if (appLike.getUser() != null && !TextUtils.isEmpty(appLike.getUser().getMyServicePhone())) {
                showConsumerPhoneView(f_shop, appLike.getUser().getMyServicePhone());
            }
            isFirst = false;
        }
    }

    public void checkShop(String productId) {
        // When the shop is already selected, the method returns before productId is used.
        if (nb_shop.getChecked())
            return;
        unCheckAll(R.id.nb_shop_pop);
        f_shop = getFragmentManager().findFragmentByTag(TAG_SHOP);
        if (f_shop == null) {
            if (BriretixProp.getOem().equals("yangguan")) {
                f_shop = new SynClassFragmentPad();
            } else {
                f_shop = Custom.getCustomShop();
            }
            getFragmentManager().beginTransaction().add(R.id.fl_main, f_shop, TAG_SHOP).commitAllowingStateLoss();
        }
        getFragmentManager().beginTransaction().show(f_shop).commitAllowingStateLoss();

        if (isFirst) {
            if (appLike.getUser() != null && !TextUtils.isEmpty(appLike.getUser().getMyServicePhone())) {
                showConsumerPhoneView(f_shop, appLike.getUser().getMyServicePhone());
            }
            isFirst = false;
        }
        // A null webView means the shop page is not ready yet, and another product's shop is taken
        // the same way. The id is then sent after 3000 ms
        // as a "product_id" broadcast with a "data" extra.
        if (f_shop instanceof ShopFragmentNew && ((ShopFragmentNew) f_shop).webView != null) {
            ((ShopFragmentNew) f_shop).loadProductDetail(productId);
        } else {
            // The shop web view is not ready yet (or is another product's shop), hand the product
            // over by broadcast later
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // mContext is the fragment's base context, and the "product_id" broadcast is
                    // what carries productId to the shop page in this case.
                    Intent i = new Intent("product_id");
                    i.putExtra("data", productId);
                    mContext.sendBroadcast(i);
                }
            }, 3000);
        }

    }

    public void checkShopWithGotoMarketProducts(String params, String teacherId) {
        // Unlike checkShop, being on the shop tab only skips the page switch, so params and
        // teacherId are still passed on.
        if (!nb_shop.getChecked()) {
            unCheckAll(R.id.nb_shop_pop);
            f_shop = getFragmentManager().findFragmentByTag(TAG_SHOP);
            if (f_shop == null) {
                if (BriretixProp.getOem().equals("yangguan")) {
                    f_shop = new SynClassFragmentPad();
                } else {
                    f_shop = Custom.getCustomShop();
                }
                getFragmentManager().beginTransaction().add(R.id.fl_main, f_shop, TAG_SHOP).commitAllowingStateLoss();
            }
            getFragmentManager().beginTransaction().show(f_shop).commitAllowingStateLoss();

            if (isFirst) {
                if (appLike.getUser() != null && !TextUtils.isEmpty(appLike.getUser().getMyServicePhone())) {
                    showConsumerPhoneView(f_shop, appLike.getUser().getMyServicePhone());
                }
                isFirst = false;
            }
        }

        // params and teacherId are handled independently, so one call may send both a market jump
        // and a teacher detail.
        if (!TextUtils.isEmpty(params)) {
            if (f_shop instanceof ShopFragmentNew && ((ShopFragmentNew) f_shop).webView != null) {
                ((ShopFragmentNew) f_shop).goToMarketProducts(params);
            } else {
                // The shop is not ready (or is another product's shop), so params are sent after 100
                // ms as a "go_to_market" broadcast.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent i = new Intent("go_to_market");
                        i.putExtra("data", params);
                        mContext.sendBroadcast(i);
                    }
                }, 100);
            }
        }

        if (!TextUtils.isEmpty(teacherId)) {
            if (f_shop instanceof ShopFragmentNew && ((ShopFragmentNew) f_shop).webView != null) {
                ((ShopFragmentNew) f_shop).goToTeacherDetail(teacherId);
            } else {
                // Same fallback as for params: after 100 ms the teacher id goes out as a
                // "go_to_market_detail" broadcast with a "data" extra.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent i = new Intent("go_to_market_detail");
                        i.putExtra("data", teacherId);
                        mContext.sendBroadcast(i);
                    }
                }, 100);
            }
        }
    }

    public void checkUser() {
        // The dot is cleared even when the user tab is already showing.
        nb_user.showNews(false);
        if (nb_user.getChecked())
            return;
        unCheckAll(R.id.nb_user_pop);
        // The stored flag is cleared too, so the dot stays off after initSelectView runs again.
        appLike.setShowNews("action show news user", false);
        f_user = getFragmentManager().findFragmentByTag(TAG_USER);
        if (f_user == null) {
            f_user = new SuserFragment();
            getFragmentManager().beginTransaction().add(R.id.fl_main, f_user, TAG_USER).commitAllowingStateLoss();
        }
        getFragmentManager().beginTransaction().show(f_user).commitAllowingStateLoss();
        // User info is requested again every time the user tab is switched to.
        requestData();
    }

    public void checkMyClass() {
        nb_class.showNews(false);
        if (nb_class.getChecked())
            return;
        unCheckAll(R.id.nb_class_pop);
        // Clears the user news flag, not a class flag, on switching to the class tab.
        appLike.setShowNews("action show news user", false);
        f_class = getFragmentManager().findFragmentByTag(TAG_CLASS);

        if (f_class == null) {
            f_class = new AClassMasterFragmentPad();
            getFragmentManager().beginTransaction().add(R.id.fl_main, f_class, TAG_CLASS).commit();
        }
        getFragmentManager().beginTransaction().show(f_class).commitAllowingStateLoss();

        // Like checkUser, refreshes the user info each time the class tab is opened.
        requestData();
    }

    /**
     * Adds the customer hotline button onto the given fragment's view.
     *
     * @param fragment fragment whose view receives the button
     * @param phone    hotline number passed on to the call dialog
     */
    void showConsumerPhoneView(Fragment fragment, String phone) {
        // A background thread waits 300 ms and then posts the UI work to the main thread. The
        // getActivity check drops the work if the fragment has been detached meanwhile.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the target fragment has no view yet, or its root is not a ViewGroup,
                        // no button is added.
                        if (fragment.getView() instanceof ViewGroup) {
                            ViewGroup view = (ViewGroup) fragment.getView();
                            // Inflated without attaching and then added. Each call adds a new
                            // button, and consumerPhoneView keeps only the latest one.
                            consumerPhoneView = LayoutInflater.from(mContext)
                                    .inflate(R.layout.view_consumer_hotline, view, false);
                            consumerPhoneView.setOnClickListener(v -> {
                                // Opens the call dialog with the number in the PHONE_NUMBER extra,
                                // which ConsultingPhoneActivity reads in onCreate.
                                Intent intent = new Intent(getActivity(), ConsultingPhoneActivity.class);
                                intent.putExtra(ConsultingPhoneActivity.PHONE_NUMBER, phone);
                                getActivity().startActivity(intent);
                            });
                            view.addView(consumerPhoneView);
                        }
                    }
                });
            }
        }.start();

    }

    @Override
    public void onClick(View v) {
        // Routes each bottom-bar click to the switch method for its tab, and unknown ids are
        // ignored.
        switch (v.getId()) {
            case R.id.nb_shop_pop:
                checkShop();
                break;

            case R.id.image_add:
                checkStudyCenter();
                break;
            case R.id.nb_user_pop:
                checkUser();
                break;
            case R.id.nb_class_pop:
                checkMyClass();
                break;
        }
    }

    private void showGuideClass(final View view) {

        // Called from a delayed post, so the view or the activity may already be gone by the time
        // it runs.
        if (view == null || getActivity() == null) {
            logger.debug("显示引导图时 v或者getActivity()为空");
            return;
        }

        int[] leftTopLoc = new int[2];
        // The position is in window coordinates, and it becomes the anchor for the highlight
        // below.
        view.getLocationInWindow(leftTopLoc);

        HighlightOptions option = new HighlightOptions.Builder()
                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        // Collapses the rect passed to the listener to zero size in all four
                        // edges.
                        rectF.bottom = 0;
                        rectF.left = 0;
                        rectF.top = 0;
                        rectF.right = 0;
                    }
                })
                .setRelativeGuide(new RelativeGuide(R.layout.view_guide_student_class_phone, Gravity.TOP, 0) {
                    @Override
                    protected void offsetMargin(MarginInfo marginInfo, ViewGroup parent, View guideView) {
                        super.offsetMargin(marginInfo, parent, guideView);
                        if (marginInfo == null) {
                            return;
                        }

                        // Chinese locales keep the default image with a 5 dp bottom margin and
                        // shift it 18 dp left. Other locales swap in the English image with no
                        // bottom margin and a fixed 80 dp left margin.
                        if (Res.isZh(NavigationS.this.getContext())) {
                            marginInfo.bottomMargin = Res.dp2px(NavigationS.this.getContext(), 5);
                            marginInfo.leftMargin -= Res.dp2px(NavigationS.this.getContext(), 18);
                        } else {
                            // Non-Chinese locales use the English guide image
                            ImageView imageView = guideView.findViewById(R.id.iv_guide);
                            imageView.setImageResource(R.drawable.guide_class_student_phone_en);
                            marginInfo.bottomMargin = 0;
                            marginInfo.leftMargin = Res.dp2px(NavigationS.this.getContext(), 80);
                        }
                    }
                })
                .build();
        // Zero-size rect at the button's top-left corner, which the Gravity.TOP guide uses as its
        // anchor.
        RectF rf = new RectF(leftTopLoc[0], leftTopLoc[1], leftTopLoc[0], leftTopLoc[1]);
        GuidePage guidePage = GuidePage.newInstance().addHighLightWithOptions(rf, option);

        // The label together with setShowCounts(1) makes NewbieGuide show this guide once under
        // that label.
        NewbieGuide.with(getActivity())
                .setLabel("studentClassjiaocai")
                .setShowCounts(1)
                .addGuidePage(guidePage)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {

                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        // Tell the class page to show its next guide
                        mContext.sendBroadcast(new Intent(AClassDetailContainerFragment.Companion.getGUIDE_NEXT()));
                    }
                }).show();

    }

    /**
     * True when any of the ZY, tutor or "less" news flags is set. Unlike the check in
     * initSelectView, the liveclass flag is not included here.
     */
    public boolean imageAddShow() {

        return appLike.getShowNews("action show news ZY")

                || appLike.getShowNews("action show news tutor")

                || appLike.getShowNews("action show news less");

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Declared here but read and cleared only by the shop methods above.
     */
    private boolean isFirst = true;

    public void requestData() {
        // Does nothing without a logged-in user. Otherwise it asks DataService for that user's
        // info with the app token and the "student" role, and the call's result is not used here.
        if(appLike.getUser()==null){
            return;
        }
        DataService.getService().getUserInfo(AppLike.getAppLike().getToken(), appLike.getUser().getMyid(), "student");

    }

}
