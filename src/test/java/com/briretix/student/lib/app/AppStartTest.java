/*
 * End-to-end tests of the app's start under Robolectric, each against its own local server started
 * by StandInTest. They cover the launcher's consent and login, the organisation chooser,
 * MainActivity's phone and pad navigations for students and teachers, and what the start sets off:
 * update, password change, phone binding, coupons, push, badges, token errors and an environment
 * switch. Static helpers chain the steps: login fills in and submits the launcher, mainController
 * waits for the MainActivity it starts and builds it, navigation finds the navigation fragment,
 * and badge reads a tab's dot. Server answers arrive on other threads, so waitFor idles the main
 * looper until a condition holds. AppLike is one shared instance read by both helpers and
 * assertions.
 */
package com.briretix.student.lib.app;

import com.briretix.student.lib.StandInTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.app.pad.NavigationPadS;
import com.briretix.student.lib.app.pad.NavigationPadT;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.LoginReq;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.app.phone.ConsultingPhoneActivity;
import com.briretix.student.lib.app.phone.NavigationS;
import com.briretix.student.lib.app.phone.navigationT;
import com.briretix.student.lib.classfunction.fragment.TClassListFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.login.ChooseOrgActivity;
import com.briretix.student.lib.home.HomeFragment;
import com.briretix.student.lib.login.FModifyPwActivity;
import com.briretix.student.lib.message.pad.MessageFragmentPad;
import com.briretix.student.lib.login.Login;
import com.briretix.student.lib.model.EnvConstant;
import com.briretix.student.lib.util.JumpToMini;
import com.briretix.util.BriretixProp;
import com.briretix.student.lib.market.pad.ShopMarketFragmentPadS;
import com.briretix.student.lib.market.phone.ShopFragmentNew;
import com.briretix.student.lib.market.shopFragmentg10;
import com.briretix.student.lib.studycenter.phone.StudyCenterFragment;
import com.briretix.student.lib.view.ConfirmDialogRound;
import com.briretix.student.lib.view.NavigButton;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;
import com.briretix.util.MD5;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** The start: the launcher's login against the server stand-in, then MainActivity's navigation. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends StandInTest {

    /** Runs the main looper until the condition holds (answers come from the server's thread). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds; the condition is checked first, so one
        // that already holds costs no wait.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after the last round fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    /** The launcher with the privacy consent accepted, name and password typed, login tapped. */
    static Login login(String name, String password) {
        // setup takes the launcher through create, start and resume, which shows the consent
        // dialog.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Fragment consent = login.getSupportFragmentManager().findFragmentByTag("accept_privacy_policy");
        consent.getView().findViewById(R.id.agree).performClick();
        // Idling runs what agreeing posted, before the form is filled in.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Returns right after the tap; the login answer comes later from the server's thread, so
        // callers wait for what it starts.
        return login;
    }

    static MainActivity main(Activity from) throws InterruptedException {
        return mainController(from).get();
    }

    static ActivityController<MainActivity> mainController(Activity from) throws InterruptedException {
        // Taking the intent off the queue means a later look at this activity's starts sees only
        // newer ones.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The start must be MainActivity, so a chooser or an error fails here rather than in a
        // later cast.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    static int badge(View nav, int button) {
        // The dot is the remind view inside the tab's view; this returns VISIBLE, INVISIBLE or
        // GONE.
        return ((NavigButton) nav.findViewById(button)).view.findViewById(R.id.remind).getVisibility();
    }

    /** A broadcast sent by a screen over MainActivity: it arrives while MainActivity is stopped, which then comes back. */
    static void whileStopped(ActivityController<MainActivity> controller, Intent broadcast) {
        // Pausing and then stopping puts the activity where a screen over it would leave it,
        // before the broadcast is sent.
        controller.pause().stop();
        // Sent with AppLike.PERMISSION, the broadcast reaches only receivers that hold that
        // permission.
        controller.get().sendBroadcast(broadcast, AppLike.PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        // The tests assert after the restart that what the broadcast asked for took effect.
        controller.restart().resume();
    }

    /** The button's badge after the navigation's view is made again (as back from the back stack) and the action is sent. */
    static int badgeAfterRebuild(Fragment navigation, String action, int button) {
        // Detach then attach destroys the fragment's view and makes a new one; the check is that
        // receivers update the new view, not the old one.
        navigation.getParentFragmentManager().beginTransaction().detach(navigation).commitNow();
        navigation.getParentFragmentManager().beginTransaction().attach(navigation).commitNow();
        navigation.requireActivity().sendBroadcast(new Intent(action), AppLike.PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        // The badge is read from the rebuilt view returned by getView().
        return badge(navigation.getView(), button);
    }

    static Fragment navigation(FragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_navigation);
    }

    @Test
    public void studentPhoneLogsInToItsNavigationAndSwitchesTabs() throws Exception {
        Login login = login("student01", "stud123");
        MainActivity main = main(login);
        // Starting MainActivity finishes the launcher.
        assertTrue(login.isFinishing());
        assertEquals("tk-student01", AppLike.getAppLike().getToken());
        // Agreeing to the privacy consent is saved in AppLike.
        assertTrue(AppLike.getAppLike().getPrivacy());

        NavigationS nav = (NavigationS) navigation(main);
        // On a student's phone the study centre is the tab shown first.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(NavigationS.TAG_STUDYCENTER) instanceof StudyCenterFragment);
        // What is new for the student (seed: a homework, an answer, a live text and an exam it has not opened) lights the badges.
        waitFor(() -> AppLike.getAppLike().getShowNews("action show news ZY") && AppLike.getAppLike().getShowNews(MainActivity.CLASS_LABEL_SHOW_TIP));
        nav.getView().findViewById(R.id.nb_user_pop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching tabs hides the old fragment rather than removing it, so both tags still
        // resolve.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(NavigationS.TAG_USER).isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(NavigationS.TAG_STUDYCENTER).isHidden());
        // The Mine tab asks for the user's record (NavigationS by its myid, SuserFragment by its id): each finds it.
        nav.getView().findViewById(R.id.image_add).performClick();
        nav.getView().findViewById(R.id.nb_user_pop).performClick();
        // Waits until exactly three get_user_info broadcasts have been sent before the user tab is
        // read.
        waitFor(() -> shadowOf(main.getApplication()).getBroadcastIntents().stream().filter(i -> "get_user_info".equals(i.getAction())).count() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        View mine = main.getSupportFragmentManager().findFragmentByTag(NavigationS.TAG_USER).getView();
        assertEquals("35", ((TextView) mine.findViewById(R.id.user_score)).getText().toString());
        // No network error toast means none of those requests failed.
        assertFalse(ShadowToast.showedToast(main.getString(R.string.dialog_content_network_err)));

        // A second start goes straight to MainActivity with the saved login.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        // With a saved login the launcher goes straight to MainActivity, without the form.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Logged out, the login screen offers the names used before; one is picked, one removed.
        AppLike.getAppLike().clearLoginData();
        Login form = Robolectric.buildActivity(Login.class).setup().get();
        EditText name = form.findViewById(R.id.et_login_name);
        // An empty, focused name field shows the list of names used before.
        name.setText("");
        name.requestFocus();
        RecyclerView names = form.findViewById(R.id.rv_login_record);
        assertEquals(View.VISIBLE, names.getVisibility());
        // Measure and layout create the view holders that the taps below need.
        names.measure(0, 0);
        names.layout(0, 0, 800, 400);
        names.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a saved name puts it in the field.
        assertEquals("student01", name.getText().toString());
        names.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_imageView).performClick();
        // Deleting the only saved name leaves the list empty.
        assertEquals(0, names.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "sw800dp-land")
    public void teacherPadGetsThePadNavigationAndTheNewerRelease() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed version is set lower than the release the server offers, so the start
        // opens UpdateActivity.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "5.14.300";
        MainActivity main = main(login("teacher01", "teach123"));
        assertTrue(navigation(main) instanceof NavigationPadT);

        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(update.getString(R.string.app_update_version, "5.14.321"), ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
        update.findViewById(R.id.btn_update).performClick();
        // Tapping update opens the release through an ACTION_VIEW intent rather than in the app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(update).getNextStartedActivity().getAction());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        // The pad's home tab loads the page from SingleUrlGetter.getHome().
        assertEquals(SingleUrlGetter.getHome(), shadowOf((WebView) home.webView.getWebView()).getLastLoadedUrl());

        // The home page names a tab and its key: the navigation opens that tab's page with the key.
        home.jump("[\"mini\",\"key\"]");
        shadowOf(Looper.getMainLooper()).idle();
        WebFragmentPad mini = (WebFragmentPad) main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        assertEquals(SingleUrlGetter.getMini() + "&key=true", shadowOf((WebView) mini.webView.getWebView()).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "sw800dp-land")
    public void studentPadGetsItsHomeAndSwitchesTabs() throws Exception {
        MainActivity main = main(login("student01", "stud123"));
        View nav = ((NavigationPadS) navigation(main)).getView();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        assertEquals(SingleUrlGetter.homeFragmentS(), shadowOf((WebView) home.webView.getWebView()).getLastLoadedUrl());
        // A tab named by a plain string also opens, and the navigation's checked button follows
        // it.
        home.jump("shopmarket");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof ShopMarketFragmentPadS);
        assertTrue(((NavigButton) nav.findViewById(R.id.nb_shop)).getChecked());
        nav.findViewById(R.id.nb_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof MessageFragmentPad);
        assertTrue(((NavigButton) nav.findViewById(R.id.nb_msg)).getChecked());
        // Only one button is checked at a time: the home button is cleared when the message tab
        // opens.
        assertFalse(((NavigButton) nav.findViewById(R.id.nb_homepage)).getChecked());
    }

    @Test
    public void teacherPhoneGetsItsClassesAndSwitchesTabs() throws Exception {
        MainActivity main = main(login("teacher01", "teach123"));
        View nav = ((navigationT) navigation(main)).getView();
        // On a teacher's phone the class list is the tab shown first.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(navigationT.TAG_C) instanceof TClassListFragment);
        nav.findViewById(R.id.nb_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(navigationT.TAG_USER).isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(navigationT.TAG_C).isHidden());
    }

    @Test
    public void studentPhoneSwitchesTabsWhileStoppedAndKeepsItsBroadcastsWhenItsViewIsRebuilt() throws Exception {
        ActivityController<MainActivity> controller = mainController(login("student01", "stud123"));
        MainActivity main = controller.get();
        NavigationS nav = (NavigationS) navigation(main);
        // The shop tab is opened first, so the switch the broadcast asks for is seen as the shop
        // being hidden.
        nav.getView().findViewById(R.id.nb_shop_pop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        whileStopped(controller, new Intent("navigate_to_user_fragment"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(NavigationS.TAG_SHOP).isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(NavigationS.TAG_USER).isHidden());
        assertEquals(View.VISIBLE, badgeAfterRebuild(nav, MainActivity.CLASS_LABEL_SHOW_TIP, R.id.nb_class_pop));
    }

    @Test
    @Config(qualifiers = "sw800dp-land")
    public void teacherPadJumpsWhileStoppedAndKeepsItsBroadcastsWhenItsViewIsRebuilt() throws Exception {
        ActivityController<MainActivity> controller = mainController(login("teacher01", "teach123"));
        MainActivity main = controller.get();
        // ACT_JUMP carries the button's view id to jump to.
        whileStopped(controller, new Intent(NavigationPadT.ACT_JUMP).putExtra(NavigationPadT.ACT_JUMP_ID, R.id.nb_msg));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof MessageFragmentPad);
        // The teacher's message broadcast still lights the message badge after the view is
        // rebuilt.
        assertEquals(View.VISIBLE, badgeAfterRebuild(navigation(main), "teacher_msg", R.id.nb_msg));
    }

    @Test
    @Config(qualifiers = "sw800dp-land")
    public void studentPadMarksCourseNewsAndOpensTheShopWhileStopped() throws Exception {
        ActivityController<MainActivity> controller = mainController(login("student01", "stud123"));
        MainActivity main = controller.get();
        UMessage lessonsGiven = new UMessage();
        lessonsGiven.extra.put("type", MainActivity.TEA_SHARE);
        // A push whose type is TEA_SHARE is delivered through the push agent.
        PushAgent.getInstance(main).deliver(lessonsGiven);
        shadowOf(Looper.getMainLooper()).idle();
        // That push lights the lessons tab's badge.
        assertEquals(View.VISIBLE, badge(navigation(main).getView(), R.id.nb_less));

        whileStopped(controller, new Intent("jump_shop_detail").putExtra("teacherId", "1"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof ShopMarketFragmentPadS);
    }

    @Test
    public void fullAccountsPutTheirTipInTheBar() throws Exception {
        Login login = login("student01", "stud123");
        // Waiting for the start means the login's user is already saved before it is changed
        // below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The organisation's accounts are full (formalFlag 2, the login passes showDialogTip 10) and this one ends in 10 days.
        JsonObject user = new Gson().toJsonTree(AppLike.getAppLike().getUser()).getAsJsonObject();
        // The user is edited as a JSON tree, so fields are set by their JSON names and parsed back
        // with Gson.
        user.addProperty("formalFlag", 2);
        // Expiry is set 9 days and one hour ahead (86400000 ms a day, 3600000 ms an hour), the
        // hour keeping it above nine whole days while the test runs.
        user.addProperty("expire_date", System.currentTimeMillis() + 9 * 86400000L + 3600000L);
        AppLike.getAppLike().setUser(new Gson().fromJson(user, LoginResp.class));
        // MainActivity is built from the launcher's intent with the extra added, instead of
        // through main().
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity().putExtra("showDialogTip", 10)).setup().get();
        assertEquals(main.getString(R.string.account_full_tip, 10, "400-800-1001"), ((TextView) main.findViewById(R.id.account_tip_text)).getText().toString());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
        Login login = login("teacher01", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login starts nothing and saves no user.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AppLike.getAppLike().getUser());
    }

    @Test
    public void sharedLoginNameAsksForTheOrganisation() throws Exception {
        Login login = login("student02", "stud456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent choose = shadowOf(login).getNextStartedActivity();
        ChooseOrgActivity orgs = Robolectric.buildActivity(ChooseOrgActivity.class, choose).setup().get();
        RecyclerView list = orgs.findViewById(R.id.recycler);
        // Measure and layout create the holders so that row 1 can be tapped.
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_iv).performClick();
        orgs.findViewById(R.id.sure).performClick();
        // The chooser finishes with result code 1002.
        assertEquals(1002, shadowOf(orgs).getResultCode());

        // The result is handed to the launcher by hand; the launcher then logs in with the chosen
        // organisation.
        shadowOf(login).receiveResult(choose, 1002, shadowOf(orgs).getResultIntent());
        MainActivity main = main(login);
        // The token is the one for the second organisation.
        assertEquals("tk-student02-qh", AppLike.getAppLike().getToken());

        // No phone bound: the start-up prompts ask to bind one, which opens the phone form.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialogRound);
        ((ConfirmDialogRound) ShadowDialog.getLatestDialog()).okTv.performClick();
        // The dialog's OK starts the fragment container with the user-info form and the phone
        // title.
        Intent bind = shadowOf(main).getNextStartedActivity();
        assertEquals("modify_user_info", bind.getStringExtra(fragmentContainer.EXTRA_CONTENT));
        assertEquals(main.getString(R.string.modify_phone), bind.getStringExtra(fragmentContainer.EXTRA_PARAM_INFO));
    }

    @Test
    public void organisationTappedLastIsTheOneSentAndTheOnlyOneChecked() {
        ArrayList<LoginResp.MatchedOrgsBean> orgs = new ArrayList<>();
        for (int i = 0; i < 30; i++)
            orgs.add(new Gson().fromJson("{\"myid\":" + (100 + i) + ",\"name\":\"学校" + i + "\",\"oemName\":\"briretix\"}", LoginResp.MatchedOrgsBean.class));
        ChooseOrgActivity choose = Robolectric.buildActivity(ChooseOrgActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChooseOrgActivity.class).putExtra("orgInfo", orgs)).setup().get();
        RecyclerView list = choose.findViewById(R.id.recycler);
        Runnable lay = () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 400);
        };
        Function<Integer, View> check = i -> list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.check_iv);
        lay.run();
        // Tapping 0, then 1, then 0 again leaves the last tap checked and every other row cleared.
        for (int i : new int[]{0, 1, 0})
            check.apply(i).performClick();
        assertTrue(check.apply(0).isSelected());
        assertFalse(check.apply(1).isSelected());

        // Scrolling to the end rebinds the recycled holders to later organisations; none of them
        // may show as checked, so the choice belongs to the organisation, not to the holder.
        list.scrollToPosition(29); // the rows that scrolled away are bound again to later orgs
        lay.run();
        for (int i = 0; i < list.getChildCount(); i++)
            assertFalse(list.getChildAt(i).findViewById(R.id.check_iv).isSelected());
        list.scrollToPosition(0);
        lay.run();
        // Back at the top, the first organisation is still checked.
        assertTrue(check.apply(0).isSelected());
        choose.findViewById(R.id.sure).performClick();
        // myid 100 is the first organisation.
        assertEquals(100, shadowOf(choose).getResultIntent().getIntExtra(ChooseOrgActivity.SELECT_ORG, -1));
    }

    @Test
    public void defaultPasswordForcesTheChangeScreen() throws Exception {
        Login login = login("student01", "stud123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Saving the default password's hash makes MainActivity act as if the user logged in with
        // it.
        AppLike.getAppLike().setPwdMd5(MainActivity.PASSWORD);
        MainActivity main = main(login);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent change = shadowOf(main).getNextStartedActivity();
        assertEquals(FModifyPwActivity.class.getName(), change.getComponent().getClassName());

        FModifyPwActivity modify = Robolectric.buildActivity(FModifyPwActivity.class, change).setup().get();
        ((EditText) modify.findViewById(R.id.et_pw)).setText("888888");
        ((EditText) modify.findViewById(R.id.et_pw_a)).setText("888888");
        modify.findViewById(R.id.btn_submit).performClick();
        // A new password equal to the default one is refused with a toast, and the screen stays
        // open.
        assertEquals(modify.getString(R.string.newpwd_equals_default), ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.et_pw)).setText("new123");
        ((EditText) modify.findViewById(R.id.et_pw_a)).setText("new123");
        modify.findViewById(R.id.btn_submit).performClick();
        // A different password is sent to the server; the screen finishes once the change is
        // accepted.
        waitFor(modify::isFinishing);
        // AppLike keeps the MD5 of the new password.
        assertEquals(MD5.getMD5("new123"), AppLike.getAppLike().getPwdMd5());
        // The server now accepts the new password for a login.
        assertTrue(RetrofitHelper.getService().doLogin(new LoginReq().setLoginName("student01")
                .setPasswd(MD5.getMD5("new123"))).blockingFirst().getToken() != null);
    }

    @Test
    public void mainShellCouponsBackBroadcastsPushHotlineAndTokenError() throws Exception {
        MainActivity main = main(login("student01", "stud123"));
        // The student's new coupon pops up; "see my coupons" goes to the user tab.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup shows the total value of the new coupons.
        assertEquals(main.getString(R.string.coupon_receive_total_moneynum, "15.00"),
                ((TextView) coupons.getContentView().findViewById(R.id.tv_total_money)).getText().toString());
        coupons.getContentView().findViewById(R.id.tv_see_my_coupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing to see the coupons closes the popup and shows the user tab.
        assertFalse(coupons.isShowing());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(NavigationS.TAG_USER).isHidden());

        main.onBackPressed();
        // Back moves the task to the background instead of finishing MainActivity.
        assertTrue(shadowOf(main).isTaskMovedToBack());

        main.sendBroadcast(new Intent("main na hide"), AppLike.PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        // This broadcast hides the whole navigation bar.
        assertEquals(View.GONE, main.findViewById(R.id.fl_navigation).getVisibility());

        UMessage message = new UMessage();
        message.text = "新消息";
        message.extra.put("type", MainActivity.STU_AND_TEA_USER);
        // A push of type STU_AND_TEA_USER turns on the user badge and posts a notification with id
        // 6666666 carrying the push text.
        PushAgent.getInstance(main).deliver(message);
        assertTrue(AppLike.getAppLike().getShowNews("action show news user"));
        assertEquals("新消息", shadowOf(main.getSystemService(NotificationManager.class)).getNotification(6666666)
                .extras.getString(Notification.EXTRA_TEXT));

        // The organisation's service phone puts the hotline button on the tab: it opens the call dialog.
        NavigationS nav = (NavigationS) navigation(main);
        // The hotline view exists only once the organisation's service phone has come from the
        // server.
        waitFor(() -> nav.consumerPhoneView != null);
        nav.consumerPhoneView.performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        ConsultingPhoneActivity dialog = Robolectric.buildActivity(ConsultingPhoneActivity.class, call).setup().get();
        assertEquals("400-800-1001", ((TextView) dialog.findViewById(R.id.tvPhone)).getText().toString());
        // The permission is granted before the tap, so the dialog starts a call at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.findViewById(R.id.tvCall).performClick();
        Intent dial = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-800-1001", dial.getDataString());

        // A page finds the token refused: the user is logged out, MainActivity closes, the login opens.
        main.sendBroadcast(new Intent(AppLike.TOKEN_ERROR), AppLike.PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertNull(AppLike.getAppLike().getToken());
        assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEnvironmentCodeAsLoginNameSwitchesTheHostsNowAndAtTheNextStart() throws Exception {
        // An environment code typed as the login name switches the servers and logs nobody in, so
        // the empty password is never sent.
        Login login = login(EnvConstant.LOGIN_TEST, "");
        assertEquals(EnvConstant.LOGIN_TEST, BriretixProp.getServer_env());
        assertEquals(EnvConstant.OEM_SERVER_TEST, BriretixProp.getOem_server());
        // The briretix.api.host property still outranks the switched environment.
        assertEquals("http://127.0.0.1:" + server.port() + "/", BriretixProp.getRealoem_server()); // the setting still wins
        assertNull(shadowOf(login).getNextStartedActivity());

        // The environment is set back and a new AppLike is made, as a new process would do, to
        // show that the switch was saved.
        BriretixProp.setServer_env(EnvConstant.LOGIN_RELEASE); // as a new process starts
        JumpToMini.releaseLabel = true;
        new AppLike(RuntimeEnvironment.getApplication());
        assertEquals(EnvConstant.OEM_SERVER_TEST, BriretixProp.getSinglePagePath());
        assertEquals(EnvConstant.LOGIN_TEST, BriretixProp.getServer_env());
        // Loading the saved test environment also clears JumpToMini.releaseLabel.
        assertFalse(JumpToMini.releaseLabel);
        // releaseLabel is static, so it is set back for the tests that follow.
        JumpToMini.releaseLabel = true;
    }

    @Test
    public void theJssrProductBindsThePhoneOnItsOwnScreen() throws Exception {
        // The OEM property is cleared in the finally block, so other tests run without it.
        System.setProperty(BriretixProp.OEM, "jssr");
        try {
            // With a last organisation saved, the shared login name logs straight in instead of
            // asking, which main() requires.
            AppLike.getAppLike().setLastLoginOrgid(1);
            MainActivity main = main(login("student02", "stud456"));
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent bind = shadowOf(main).getNextStartedActivity();
            // Under this OEM the missing phone opens PhoneModifyActivity instead of the prompt
            // dialog.
            assertEquals(PhoneModifyActivity.class.getName(), bind.getComponent().getClassName());
            PhoneModifyActivity phone = Robolectric.buildActivity(PhoneModifyActivity.class, bind).setup().get();
            ((EditText) phone.findViewById(R.id.phone_et)).setText("13800000001"); // teacher01's phone
            // Asking for a code to a number that is already bound answers with the phone_is_bond
            // toast.
            phone.findViewById(R.id.security_code_tv).performClick();
            waitFor(() -> phone.getString(R.string.phone_is_bond).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty(BriretixProp.OEM);
        }
    }

    @Test
    public void couponChoiceOpensItsProductsOnceTheShopPageHasLoaded() throws Exception {
        MainActivity main = main(login("student01", "stud123"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The coupon list sits in the popup that the start shows.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_my_coupon);
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        // The coupon for chosen products (couponId 2): the shop tab opens, its page not loaded yet.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The shop tab opens, but its page has not loaded, so no JavaScript has run yet.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ShopFragmentNew shop = (ShopFragmentNew) main.getSupportFragmentManager().findFragmentByTag(NavigationS.TAG_SHOP);
        WebView page = (WebView) shop.webView.getWebView();
        assertNull(shadowOf(page).getLastEvaluatedJavascript());

        // Finishing the page by hand is what lets the queued coupon choice reach the page.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // The page is told to show the coupon's products through window.goToMarketProducts.
        assertEquals("window.goToMarketProducts({\"couponProType\":1,\"couponId\":2});", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void couponChoiceOpensTheShopOfAProductWithItsOwn() throws Exception {
        // The OEM property is cleared in finally, so other tests keep the default shop.
        System.setProperty(BriretixProp.OEM, "g10");
        try {
            MainActivity main = main(login("student01", "stud123"));
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_my_coupon);
            list.measure(0, 0);
            list.layout(0, 0, 800, 800);
            list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the coupon for chosen products
            shadowOf(Looper.getMainLooper()).idle();
            // Under this OEM the shop tab holds shopFragmentg10, not ShopFragmentNew.
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(NavigationS.TAG_SHOP) instanceof shopFragmentg10);
        } finally {
            System.clearProperty(BriretixProp.OEM);
        }
    }
}
