/*
 * Robolectric tests of the pad and phone "mine" pages, each driven through its own views against
 * the server inherited from StandInTest. Most tests then log in again to read the saved values
 * back. start gives every test a fresh AppCompatActivity host; show adds a page to it with
 * commitNow, await polls background work, and leave removes a page as if the user had gone away.
 * Tests that look for crashes call recordCrashes first, which sends RxJava's reported errors and
 * uncaught thread exceptions into crashes. stopRecordingCrashes restores both handlers after every
 * test, so they don't carry into the next.
 */
package com.briretix.student.lib.mine;

import com.briretix.student.lib.StandInTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.BasicReq;
import com.briretix.student.lib.api.request.LoginReq;
import com.briretix.student.lib.api.response.GetTeacherResp;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.api.response.TeacherGroupResp;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.login.SliderValidationActivity;
import com.briretix.student.lib.mine.pad.common.PadModifyPhoneFragment;
import com.briretix.student.lib.mine.pad.PersonalInfoFragmentPad;
import com.briretix.student.lib.mine.pad.common.PadAboutFragment;
import com.briretix.student.lib.mine.pad.common.PadModifyPwdFragment;
import com.briretix.student.lib.mine.pad.common.PadPrivacyFragment;
import com.briretix.student.lib.mine.pad.student.PadStudentPersonalCenterFragment;
import com.briretix.student.lib.mine.pad.teacher.PadTeacherPersonalCenterFragment;
import com.briretix.student.lib.mine.pad.common.PadSettingFragment;
import com.briretix.student.lib.mine.pad.common.PadSelectHeadPopupwindow;
import com.briretix.student.lib.mine.pad.common.UpdateNormalHeadIconUtil;
import com.briretix.student.lib.mine.phone.modifySchoolFragment;
import com.briretix.student.lib.mine.phone.student.TeacherInfoAdapter;
import com.briretix.student.lib.mine.pad.student.business.PadScoreCreditFragment;
import com.briretix.student.lib.mine.pad.student.business.coupon.PadStudentMyCouponFragment;
import com.briretix.student.lib.mine.pad.student.business.eyeprotect.PadEyeProtectFragment;
import com.briretix.student.lib.mine.pad.student.business.info.PadStudentMyMessageFragment;
import com.briretix.student.lib.mine.pad.student.business.myfocus.PadMyFocusFragment;
import com.briretix.student.lib.mine.pad.student.business.teachershare.PadTeacherShareFragment;
import com.briretix.student.lib.mine.pad.teacher.business.jiaoyan.TeacherGroupDetailFragment;
import com.briretix.student.lib.mine.pad.teacher.business.jiaoyan.TeachingGroupFragment;
import com.briretix.student.lib.mine.pad.teacher.business.mymessage.PadTeacherMyMessageFragment;
import com.briretix.student.lib.mine.pad.teacher.business.workset.PadTeacherWorkSetFragment;
import com.briretix.student.lib.view.WheelPicker;
import com.briretix.util.MD5;
import com.google.gson.Gson;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The "mine" pages against the server stand-in, each through its own views. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends StandInTest {
    /**
     * Some tests replace it with a BaseActivity or a new AppCompatActivity; show and leave always
     * act on what it holds at that moment.
     */
    private AppCompatActivity host;

    /**
     * Taken once when the class loads, so restoring it undoes whatever recordCrashes installed.
     */
    private static final Thread.UncaughtExceptionHandler UNCAUGHT = Thread.getDefaultUncaughtExceptionHandler();
    /** What would crash the app: the errors RxJava reports and the exceptions that no thread catches. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        host = Robolectric.setupActivity(AppCompatActivity.class);
    }

    @After
    public void stopRecordingCrashes() {
        // reset also drops the io scheduler handler that workSettingSavedIsReadBack installs to
        // count requests.
        RxJavaPlugins.reset();
        Thread.setDefaultUncaughtExceptionHandler(UNCAUGHT);
    }

    private void recordCrashes() {
        // Errors RxJava can't deliver to an observer that is gone, for example one belonging to a
        // removed page, land here instead of being thrown.
        RxJavaPlugins.setErrorHandler(crashes::add);
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    /** The user leaves the page: it is removed from its activity. */
    private void leave(Fragment fragment) {
        // commitNow destroys the page's view before the next line runs, so any answer that arrives
        // later finds the page already gone.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /** The avatar that the last "change_head" broadcast sent to the navigation, or "". */
    private static String newHead() {
        // Only change_head broadcasts count, and reduce keeps the last of them: after broadcasts
        // carrying a then b, the result is b. With none it is "", so endsWith and contains checks
        // on it stay false until one arrives.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> "change_head".equals(sent.getAction())).map(sent -> sent.getStringExtra("newHead"))
                .reduce((first, last) -> last).orElse("");
    }

    private static LoginResp login(String name, String password) {
        LoginResp user = RetrofitHelper.getService().doLogin(new LoginReq().setLoginName(name)
                .setPasswd(MD5.getMD5(password)).setOrgId(1)).blockingFirst();
        AppLike.getAppLike().setUser(user);
        return user;
    }

    /**
     * Unlike MineHubsTest's show, it doesn't idle the main looper; tests idle or await themselves
     * where the page loads something.
     */
    private <F extends Fragment> F show(F fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null until the page sets an adapter, which is why the focus test first waits for one
     * to exist.
     */
    private static RecyclerView.Adapter<?> adapter(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter();
    }

    @Test
    public void studentEditsNameAndGradeAndTheNextLoginReadsThem() throws Exception {
        login("student01", "stud123");
        View page = show(new PadStudentMyMessageFragment()).requireView();
        // The first tap switches the page into edit mode and changes the button's label; the
        // second tap, further down, saves.
        page.findViewById(R.id.tvEdit).performClick();
        assertEquals("保存修改", text(page, R.id.tvEdit));
        ((EditText) page.findViewById(R.id.etName)).setText("李小明");
        ((TextView) page.findViewById(R.id.tvGrade)).setText("四年级");
        Thread.sleep(1600); // the button takes one tap in 1.5 s; meanwhile the grades arrive
        shadowOf(Looper.getMainLooper()).idle();
        // Saves both the name and the chosen grade; the label returning to its first text marks
        // that the answer has arrived.
        page.findViewById(R.id.tvEdit).performClick();
        await(() -> text(page, R.id.tvEdit).equals("编辑资料"));
        assertEquals("李小明", AppLike.getAppLike().getName());

        // A fresh login reads what the server stored: the grade text, a semicolon and a value the
        // page adds to it.
        LoginResp again = login("student01", "stud123");
        assertEquals("李小明", again.getName());
        assertEquals("四年级;4", again.getProfile());
    }

    @Test
    public void passwordChangedOnlyWithTheRightOldOneAndThenLogsIn() throws Exception {
        login("teacher01", "teach123");
        // The empty lambda is the page's back action, which this test never uses.
        View page = show(new PadModifyPwdFragment(() -> {
        })).requireView();
        ((EditText) page.findViewById(R.id.etOriginPwd)).setText("wrong1");
        ((EditText) page.findViewById(R.id.etNewPwd)).setText("newpass9");
        ((EditText) page.findViewById(R.id.etAgainPwd)).setText("newpass9");
        // With a wrong old password nothing observable changes, so a fixed 500 ms wait stands in
        // for an await.
        page.findViewById(R.id.tvSave).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王老师", login("teacher01", "teach123").getName()); // the wrong old password changed nothing

        ((EditText) page.findViewById(R.id.etOriginPwd)).setText("teach123");
        // The new-password fields keep their text, so only the old password is corrected before
        // saving again.
        page.findViewById(R.id.tvSave).performClick();
        // After a successful change, AppLike stores the MD5 of the new password.
        await(() -> MD5.getMD5("newpass9").equals(AppLike.getAppLike().getPwdMd5()));
        assertEquals("王老师", login("teacher01", "newpass9").getName());
    }

    @Test
    public void workSettingSavedIsReadBack() throws Exception {
        login("teacher01", "teach123");
        View page = show(new PadTeacherWorkSetFragment(() -> {
        })).requireView();
        // The fixed wait gives the settings time to load; the server starts with scoring off.
        Switch score = page.findViewById(R.id.switchScore);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(score.isChecked());
        // There is no save button: toggling the switch alone sends the setting, and the sleep
        // gives it time to reach the server.
        score.setChecked(true);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // A second page loads what the first one saved.
        View again = show(new PadTeacherWorkSetFragment(() -> {
        })).requireView();
        await(() -> ((Switch) again.findViewById(R.id.switchScore)).isChecked());
        // Only the toggled setting changed; revision stays off.
        assertFalse(((Switch) again.findViewById(R.id.switchRevision)).isChecked());

        AtomicInteger requests = new AtomicInteger();
        // The handler runs on every Schedulers.io() call and returns the same scheduler, so
        // requests counts the requests made from here on.
        RxJavaPlugins.setIoSchedulerHandler(io -> {
            requests.incrementAndGet();
            return io;
        });
        View third = show(new PadTeacherWorkSetFragment(() -> {
        })).requireView();
        await(() -> ((Switch) third.findViewById(R.id.switchScore)).isChecked());
        assertEquals(1, requests.get()); // the load: the loaded settings are not sent back
    }

    @Test
    public void scoreRecordsCouponsFocusAndSharesAreListed() throws Exception {
        login("student01", "stud123");
        View score = show(new PadScoreCreditFragment(() -> {
        })).requireView();
        // The student has two score records on the server.
        await(() -> adapter(score, R.id.list).getItemCount() == 2);
        SScoreRecordFragment phone = show(new SScoreRecordFragment());
        phone.showRuleDialog(); // as fragmentContainer's rule button does
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The rule dialog shows both rules joined by a newline.
        assertEquals("提交作业：每次+5积分，每天最多20积分\n辅导提问：每次+2积分，每天最多10积分",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());

        View coupons = show(new PadStudentMyCouponFragment()).requireView();
        // The header count and the list both come from the same load, so the test waits for both
        // before tapping.
        await(() -> text(coupons, R.id.tvNotValid).equals("已失效的代金券（1）") && adapter(coupons, R.id.recyclerView).getItemCount() == 1);
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        // Without a measure and layout, the RecyclerView creates no child views and getChildAt(0)
        // would be null.
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        list.getChildAt(0).performClick();
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("navigate_to_shop", sent.get(sent.size() - 1).getAction());
        // The next page is removed before its coupons arrive. The 500 ms wait lets that answer
        // come back, and no error may be recorded.
        recordCrashes();
        leave(show(new PadStudentMyCouponFragment())); // before its coupons arrive
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), crashes);

        View focus = show(new PadMyFocusFragment()).requireView();
        // The focus page sets its adapter only after the load, so the count is read only once an
        // adapter exists.
        await(() -> ((RecyclerView) focus.findViewById(R.id.rvFocus)).getAdapter() != null);
        assertEquals(1, adapter(focus, R.id.rvFocus).getItemCount());

        PadTeacherShareFragment shares = show(new PadTeacherShareFragment());
        await(() -> adapter(shares.requireView(), R.id.recycleView_collection).getItemCount() == 1);
        RecyclerView shareList = shares.requireView().findViewById(R.id.recycleView_collection);
        shareList.measure(0, 0);
        shareList.layout(0, 0, 400, 400);
        assertEquals("王老师", text(shareList.getChildAt(0), R.id.tv_class_teacher));
    }

    @Test
    public void teachingGroupOpensItsDetailWithItsLeader() throws Exception {
        login("teacher01", "teach123");
        View groups = show(new TeachingGroupFragment()).requireView();
        RecyclerView list = groups.findViewById(R.id.rvGroup);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> text(host.findViewById(R.id.rl_teachinggroup_container), R.id.tvLeaderName).equals("组长：王老师"));

        recordCrashes();
        Bundle leaderless = new Bundle();
        // The group has an empty leaderIds list, passed under the argument key the detail page
        // reads.
        leaderless.putSerializable("teacherGroupResp", new Gson().fromJson("{\"groupId\":11,\"groupName\":\"三年级数学组\",\"leaderIds\":[]}", TeacherGroupResp.class));
        TeacherGroupDetailFragment detail = new TeacherGroupDetailFragment();
        detail.setArguments(leaderless);
        View team = show(detail).requireView();
        // The member list still loads. The page must not crash, and its leader label stays empty.
        await(() -> adapter(team, R.id.recyclerView).getItemCount() == 1);
        assertEquals(List.of(), crashes);
        assertEquals("", text(team, R.id.tvLeaderName));
    }

    @Test
    public void unpaidOrderOpensItsDetailIsCancelledThenDeleted() throws Exception {
        login("student01", "stud123");
        View orders = show(new SMyOrderFragment()).requireView();
        RecyclerView list = orders.findViewById(R.id.list);
        // The student has two orders; the first row is the unpaid one.
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        assertEquals("待支付", text(list.getChildAt(0), R.id.tvOrderStatus));
        list.getChildAt(0).performClick();
        // A tap on an order starts a container activity naming order_detail; its extras are then
        // used as the detail page's arguments directly.
        Intent open = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("order_detail", open.getStringExtra("fragment_content"));

        SOrderDetailFragment detail = new SOrderDetailFragment();
        detail.setArguments(open.getExtras());
        View page = show(detail).requireView();
        assertEquals("19.99元", text(page, R.id.real_pay_tv));
        // The pay tap runs under a locale that writes a decimal comma. The finally block restores
        // the default so later tests format as before.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // writes 19,99
        try {
            page.findViewById(R.id.pay_order_rl).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        // The payment popup must still open when the amount is written with a comma.
        assertTrue(shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        page.findViewById(R.id.cancle_order_rl).performClick();
        await(() -> text(page, R.id.order_status_tv).equals("已关闭") && text(page, R.id.cancel_tv).equals("删除订单"));
        // After cancelling, the same button deletes the order, and deleting finishes the host.
        page.findViewById(R.id.cancle_order_rl).performClick();
        await(host::isFinishing);
    }

    @Test
    public void emailSchoolAndPresetAvatarAreSavedAndReadBack() throws Exception {
        login("teacher01", "teach123");
        View email = show(new modifyEmailFragment()).requireView();
        ((EditText) email.findViewById(R.id.email)).setText("not-an-email");
        // An invalid address is refused, so the await below is met only by the valid address saved
        // next.
        email.findViewById(R.id.save).performClick();
        ((EditText) email.findViewById(R.id.email)).setText("wang2@example.com");
        email.findViewById(R.id.save).performClick();
        await(() -> "wang2@example.com".equals(AppLike.getAppLike().getEmail()));

        View school = show(new modifySchoolFragment()).requireView();
        ((EditText) school.findViewById(R.id.school)).setText("启航中学");
        school.findViewById(R.id.save).performClick();
        await(() -> "启航中学".equals(AppLike.getAppLike().getUser().getSchool()));

        // The popup's operation uploads the chosen preset path and, on success, stores it on the
        // user. The album branch is left empty because only a preset is tapped here.
        new PadSelectHeadPopupwindow(host, new PadSelectHeadPopupwindow.Operation() {
            @Override
            public void headPath(String path) {
                UpdateNormalHeadIconUtil.updateHead(path, new UpdateNormalHeadIconUtil.UpdateResult() {
                    @Override
                    public void succeed() {
                        AppLike.getAppLike().getUser().setAvatarUrl(path);
                    }

                    @Override
                    public void failed() {
                    }
                });
            }

            @Override
            public void selectAblum() {
            }
        }).getContentView().findViewById(R.id.head2).performClick();
        // AppLike's avatar follows the user object that succeed updated.
        await(() -> "default/userAvatar/head2.png".equals(AppLike.getAppLike().getAvatarUrl()));

        LoginResp again = login("teacher01", "teach123");
        assertEquals("wang2@example.com", again.getEmail());
        assertEquals("启航中学", again.getSchool());
        assertEquals("default/userAvatar/head2.png", again.getAvatarUrl());
    }

    @Test
    public void phoneIsBoundWithTheSmsCodeSentAfterTheSlider() throws Exception {
        login("student02", "stud456");
        PadModifyPhoneFragment fragment = show(new PadModifyPhoneFragment());
        View page = fragment.requireView();
        ((EditText) page.findViewById(R.id.etPhone)).setText("13900000009");
        // The tap first checks the number with the server; only after that answer is the slider
        // started for a result, hence the await.
        page.findViewById(R.id.tvObtainCode).performClick();
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent slide = shadowOf(host).getNextStartedActivityForResult().intent;
        // The slider is built from the captured intent as its own activity; moving the bar to its
        // maximum completes it.
        SliderValidationActivity slider = Robolectric.buildActivity(SliderValidationActivity.class, slide).setup().get();
        SeekBar bar = slider.findViewById(R.id.sb_slider);
        bar.setProgress(bar.getMax());
        // The slider's result is handed to the fragment by hand, because the slider ran apart from
        // the host.
        fragment.onActivityResult(17, Activity.RESULT_OK, shadowOf(slider).getResultIntent());
        // The code the server sent for the number is read back from it and typed in, as a user
        // would.
        await(() -> server.smsCode("13900000009") != null);

        ((EditText) page.findViewById(R.id.etCode)).setText(server.smsCode("13900000009"));
        page.findViewById(R.id.tvOK).performClick();
        await(() -> "13900000009".equals(AppLike.getAppLike().getUser().getMobile()));
        assertEquals("13900000009", login("student02", "stud456").getMobile());

        recordCrashes();
        PadModifyPhoneFragment left = show(new PadModifyPhoneFragment());
        ((EditText) left.requireView().findViewById(R.id.etPhone)).setText("13900000008");
        // A socket on port 0 gets a free port from the system.
        try (ServerSocket slow = new ServerSocket(0)) { // takes the check and answers nothing
            // Points the API at that socket, so the number check hangs until the socket closes.
            System.setProperty("briretix.api.host", "http://127.0.0.1:" + slow.getLocalPort() + "/");
            left.requireView().findViewById(R.id.tvObtainCode).performClick();
            leave(left); // while the number is checked
        } // then the check fails
        // The failed check is answered after the page is gone; no error may reach the crash list.
        Thread.sleep(500);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void settingsOpenEyeProtectionAboutAndPrivacy() throws Exception {
        login("student01", "stud123");
        View settings = show(new PadSettingFragment()).requireView();
        // The work-setting row is hidden for a student.
        assertEquals(View.GONE, settings.findViewById(R.id.rlWorkSet).getVisibility());
        assertEquals("已关闭", text(settings, R.id.tvEyeState));

        // The eye-protection page opens inside the settings page's own container, not as a new
        // activity.
        settings.findViewById(R.id.rlEyes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View eyes = settings.findViewById(R.id.rlSetContainer);
        ((Switch) eyes.findViewById(R.id.switch_lightness)).setChecked(true);
        // Switching it on sets the app-wide flag, and the default time is shown at once.
        assertTrue(AppLike.EyeProtect.getOpen());
        assertEquals("2小时", text(eyes, R.id.tv_selected_time));
        eyes.findViewById(cn.hxonline.yxt.R.id.rlBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已开启", text(settings, R.id.tvEyeState));

        settings.findViewById(R.id.rlAbout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(settings, R.id.tvVersion).startsWith("版本号 "));
        assertEquals("学习更轻松", text(settings, R.id.tvTip));

        settings.findViewById(R.id.rlPrivacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView privacy = settings.findViewById(R.id.webview);
        assertTrue(shadowOf(privacy).getLastLoadedUrl().contains("privacy"));

        // Detaching and attaching rebuilds the page's view, and the time picker must still open
        // from the new view with its six entries.
        PadEyeProtectFragment eyePage = show(new PadEyeProtectFragment(() -> {
        }));
        host.getSupportFragmentManager().beginTransaction().detach(eyePage).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(eyePage).commitNow(); // its view is built again
        eyePage.requireView().findViewById(R.id.tv_selected_time).performClick();
        assertEquals(6, ((WheelPicker) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_picker)).getData().size());
    }

    @Test
    public void teacherEditsEmailAndAWrongOneIsRefusedOnTheDevice() throws Exception {
        login("teacher01", "teach123");
        View page = show(new PadTeacherMyMessageFragment()).requireView();
        // The first tap enters edit mode. After an invalid address, the next tap is refused on the
        // device and the button keeps its label.
        page.findViewById(R.id.tvEdit).performClick();
        ((EditText) page.findViewById(R.id.etEmail)).setText("wang@");
        Thread.sleep(1600); // the button takes one tap in 1.5 s
        page.findViewById(R.id.tvEdit).performClick();
        assertEquals("保存修改", text(page, R.id.tvEdit));
        ((EditText) page.findViewById(R.id.etEmail)).setText("wang3@example.com");
        // With a valid address the tap saves, and the label changes back once the answer arrives.
        Thread.sleep(1600);
        page.findViewById(R.id.tvEdit).performClick();
        await(() -> text(page, R.id.tvEdit).equals("编辑资料"));
        assertEquals("wang3@example.com", login("teacher01", "teach123").getEmail());
    }

    @Test
    public void webPagesLoadTheirAppTypeAndTheProfilePageOpensTheShop() throws Exception {
        login("student01", "stud123");
        WeekPaperFragment week = show(new WeekPaperFragment());
        assertTrue(shadowOf(week.webView.getWebView()).getLastLoadedUrl().contains("appType=weeklyreport&userType=s"));
        PersonalInfoFragmentPad info = show(new PersonalInfoFragmentPad());
        assertTrue(shadowOf((WebView) ((android.view.ViewGroup) info.requireView()).getChildAt(0)).getLastLoadedUrl().contains("appType=userinfo"));
        // The page receives a JSON array; the test expects its single object to be broadcast as
        // params, without the brackets.
        info.goToMarket("[{\"couponProType\":1,\"couponId\":2}]");
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent shop = sent.get(sent.size() - 1);
        assertEquals("navigate_to_shop", shop.getAction());
        assertEquals("{\"couponProType\":1,\"couponId\":2}", shop.getStringExtra("params"));

        // Replacing the page with a back-stack entry and popping it destroys and rebuilds the
        // page's view.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        host.getSupportFragmentManager().popBackStackImmediate(); // the page's view comes back
        // The rebuilt page must still receive this broadcast, sent with the permission the app
        // uses, and show the toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("upload log succ"), "com.briretix.P_hx");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("日志上传成功", ShadowToast.getTextOfLatestToast());
        // Removes the page at the end of the test.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).commitNow();
    }

    @Test
    public void padHubsShowTheUserAndSwapTheirPages() throws Exception {
        login("student01", "stud123");
        // The hubs need a BaseActivity host, so it replaces the default one.
        host = Robolectric.setupActivity(BaseActivity.class);
        PadStudentPersonalCenterFragment hub = show(new PadStudentPersonalCenterFragment());
        View page = hub.requireView();
        await(() -> text(page, R.id.starCount).equals("35"));
        assertTrue(hub.getChildFragmentManager().findFragmentById(R.id.rl_container) instanceof WeekPaperFragment);
        // A tap on a row swaps the hub's child page and moves the selection to that row.
        page.findViewById(R.id.rlMyOrder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.getChildFragmentManager().findFragmentById(R.id.rl_container) instanceof SMyOrderFragment);
        assertTrue(page.findViewById(R.id.rlMyOrder).isSelected());
        assertFalse(page.findViewById(R.id.rlWeeklyReporter).isSelected());

        // After logging in as the teacher, a new hub shows that user's name and starts on the
        // teaching groups.
        login("teacher01", "teach123");
        PadTeacherPersonalCenterFragment teacher = show(new PadTeacherPersonalCenterFragment());
        assertEquals("王老师", text(teacher.requireView(), R.id.tvTeacherName));
        assertTrue(teacher.getChildFragmentManager().findFragmentById(R.id.rl_container) instanceof TeachingGroupFragment);
        teacher.requireView().findViewById(R.id.rlSetting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(teacher.getChildFragmentManager().findFragmentById(R.id.rl_container) instanceof PadSettingFragment);
    }

    @Test
    public void phoneWorkSettingIsSentOnLeavingOnlyWhenChanged() throws Exception {
        login("teacher01", "teach123");
        // Back on the phone page sends a changed setting first and closes only after the answer,
        // hence the await.
        View page = show(new TWorkSetFragment()).requireView();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        ((Switch) page.findViewById(R.id.switchRevision)).setChecked(true);
        // The host finishes only once the save has been answered.
        page.findViewById(R.id.btBack).performClick();
        await(host::isFinishing);

        host = Robolectric.setupActivity(AppCompatActivity.class);
        View again = show(new TWorkSetFragment()).requireView();
        await(() -> ((Switch) again.findViewById(R.id.switchRevision)).isChecked());
        again.findViewById(R.id.btBack).performClick();
        assertTrue(host.isFinishing()); // nothing changed: no request, the page closes at once

        // Port 1 has nothing listening, so the settings load fails and the switches keep their
        // default false.
        host = Robolectric.setupActivity(AppCompatActivity.class);
        System.setProperty("briretix.api.host", "http://127.0.0.1:1/"); // the settings do not load
        View failed = show(new TWorkSetFragment()).requireView();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty("briretix.api.host", "http://127.0.0.1:" + server.port() + "/");
        failed.findViewById(R.id.btBack).performClick();
        assertTrue(host.isFinishing()); // nothing changed: the switches' false is not sent
        // The server still holds revision on, from the first part: nothing overwrote it.
        assertTrue(RetrofitHelper.getService().getHomeworkSet(new BasicReq()).blockingFirst().revise);
    }

    @Test
    public void padSettingsPagesAreRestoredWhenTheActivityIsRecreated() throws Exception {
        login("teacher01", "teach123");
        // A controller is kept so that the same activity can be recreated.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PadModifyPwdFragment(() -> {
                })).add(android.R.id.content, new PadPrivacyFragment(() -> {
                })).add(android.R.id.content, new PadEyeProtectFragment(() -> {
                })).add(android.R.id.content, new PadTeacherWorkSetFragment(() -> {
                })).add(android.R.id.content, new PadAboutFragment(() -> {
                })).add(android.R.id.content, new PadScoreCreditFragment(() -> {
                })).commitNow();
        controller.recreate(); // as on a rotation
        List<Fragment> restored = controller.get().getSupportFragmentManager().getFragments();
        // All six pages come back after the recreation, and each back button must run against the
        // new host.
        assertEquals(6, restored.size());
        for (Fragment page : restored) // their back action was the old host's
            page.requireView().findViewById(cn.hxonline.yxt.R.id.rlBack).performClick();
    }

    /**
     * The sw800dp-land qualifier makes the pad layouts the ones in use.
     */
    @Test
    @Config(qualifiers = "sw800dp-land")
    public void padFocusRowReusedForATeacherWithoutDescriptionAlignsItsCountToTheBottom() {
        TeacherInfoAdapter teachers = new TeacherInfoAdapter(host);
        // The second teacher has no description.
        teachers.setData(Arrays.asList(new Gson().fromJson(
                "[{\"id\":1,\"name\":\"王老师\",\"desc\":\"数学\"},{\"id\":2,\"name\":\"李老师\"}]", GetTeacherResp.TeacherInfo[].class)));
        // A FrameLayout serves as the parent, so the row is inflated with parent layout params.
        RecyclerView.ViewHolder row = teachers.onCreateViewHolder(new FrameLayout(host), 0);
        teachers.onBindViewHolder(row, 0);
        teachers.onBindViewHolder(row, 1); // the row is reused
        RelativeLayout.LayoutParams count = (RelativeLayout.LayoutParams) row.itemView.findViewById(R.id.ll).getLayoutParams();
        // After the row is rebound to the teacher without a description, getRule returns 0 because
        // the count is no longer placed below anything, and its top margin is 0.
        assertEquals(0, count.getRule(RelativeLayout.BELOW));
        assertEquals(0, count.topMargin);
        // Rebinding to the first teacher must remove the bottom alignment that the second one set.
        teachers.onBindViewHolder(row, 0);
        assertEquals(0, count.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    @Test
    public void avatarChosenOnAHubLeftBeforeTheAnswerStillReachesTheNavigation() throws Exception {
        login("teacher01", "teach123");
        host = Robolectric.setupActivity(BaseActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        PadTeacherPersonalCenterFragment teacher = show(new PadTeacherPersonalCenterFragment());
        // The preset avatar is chosen and the hub is removed before the upload answers; the
        // broadcast still has to carry the new path.
        teacher.requireView().findViewById(R.id.ivHead).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.head2).performClick();
        leave(teacher);
        await(() -> newHead().endsWith("default/userAvatar/head2.png"));

        PadTeacherPersonalCenterFragment again = show(new PadTeacherPersonalCenterFragment());
        again.requireView().findViewById(R.id.ivHead).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvAblum).performClick();
        // A three-byte file in the cache directory acts as the picked image.
        File picture = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The picker's result is delivered to the host for the intent the album tap started, which
        // starts the upload.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        leave(again);
        await(() -> newHead().contains("upload/avatar/"));

        // The student hub must do the same with another preset.
        login("student01", "stud123");
        PadStudentPersonalCenterFragment student = show(new PadStudentPersonalCenterFragment());
        student.requireView().findViewById(R.id.ivHead).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.head3).performClick();
        leave(student);
        await(() -> newHead().endsWith("default/userAvatar/head3.png"));
    }
}
