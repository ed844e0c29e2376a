/*
 * Robolectric tests of the phone "mine" hubs for a student and for a teacher, logged in through
 * the real Retrofit service against the server that StandInTest sets up. Each test logs in, shows
 * a hub in a BaseActivity and taps its rows. For every tap, opened rebuilds the started
 * fragmentContainer from the captured intent, and page returns the fragment it hosts. await
 * bridges answers that arrive on network threads. assertBackAtLogin checks the logout path: token
 * cleared, Login started, the activity finishing.
 */
package com.briretix.student.lib.mine;

import com.briretix.student.lib.StandInTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.LoginReq;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.login.Login;
import com.briretix.student.lib.mine.phone.SettingStuFragment;
import com.briretix.student.lib.mine.phone.SuserFragment;
import com.briretix.student.lib.mine.phone.userFragmentHT;
import com.briretix.student.lib.mine.phone.userFragmentS;
import com.briretix.student.lib.mine.phone.userFragmentT;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.util.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The phone "mine" hubs and the pages their rows open in fragmentContainer, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineHubsTest extends StandInTest {

    /**
     * The request carries the MD5 of the password rather than the password itself. blockingFirst
     * waits for the answer, which becomes AppLike's current user for everything the test shows
     * next.
     */
    private static void login(String name, String password) {
        AppLike.getAppLike().setUser(RetrofitHelper.getService().doLogin(new LoginReq().setLoginName(name)
                .setPasswd(MD5.getMD5(password)).setOrgId(1)).blockingFirst());
    }

    /**
     * The host must be a BaseActivity, or the cast fails. Idling after commitNow runs what the
     * fragment posted while it was being created.
     */
    private static <F extends Fragment> F show(Activity host, F fragment) {
        ((BaseActivity) host).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, about 5 s in all. Sleeping lets network threads
     * finish, and idling the main looper applies the results they posted there; the final assert
     * fails the test if the condition never held.
     */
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

    /** The fragmentContainer that a tap started, built from its intent. */
    private static fragmentContainer opened(Activity from, String key) {
        // Taking the next started intent removes it from the queue, so each tap's intent is read
        // exactly once and in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(key, next.getStringExtra(fragmentContainer.EXTRA_CONTENT));
        // setup takes the new container through create, start and resume, so the page named in the
        // intent is already attached when it is returned.
        return Robolectric.buildActivity(fragmentContainer.class, next).setup().get();
    }

    private static Fragment page(fragmentContainer container) {
        // fragmentContainer adds its page under this tag, so the lookup finds it whichever page
        // was opened.
        return container.getSupportFragmentManager().findFragmentByTag("fragmentContainer");
    }

    private static void assertBackAtLogin(Activity from) {
        // Logging out must clear the stored token before Login is started.
        assertNull(AppLike.getAppLike().getToken());
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void studentMineShowsTheUserAndOpensSettingsAndTeacherShares() throws Exception {
        login("student01", "stud123");
        BaseActivity host = Robolectric.setupActivity(BaseActivity.class);
        SuserFragment mine = show(host, new SuserFragment());
        View view = mine.requireView();
        // The score comes from a request made after the hub is shown, so the test waits for it
        // before it reads any other field.
        await(() -> text(view, R.id.user_score).equals("35"));
        assertEquals("student01", text(view, R.id.user_id));
        assertTrue(mine.getChildFragmentManager().findFragmentById(R.id.fl_content) instanceof userFragmentS);
        assertEquals(View.GONE, view.findViewById(R.id.valid_time).getVisibility()); // no countdown for a formal account
        view.findViewById(R.id.user_score_layout).performClick();
        fragmentContainer records = opened(host, "user_score_record");
        assertTrue(page(records) instanceof SScoreRecordFragment);
        // Looked up in the container's whole window, because the rule button belongs to the
        // container rather than to the page it hosts.
        assertEquals("积分规则", text(records.getWindow().getDecorView(), R.id.tv_rule));

        view.findViewById(R.id.ll_teacher_share).performClick();
        STeacherShareFragment share = (STeacherShareFragment) page(opened(host, fragmentContainer.FRAGMENT_TEACHER_SHARE));
        // The share page places its WebView as the first child of this container at runtime, so
        // the WebView is fetched by position.
        WebView web = (WebView) ((ViewGroup) share.requireView().findViewById(R.id.reporter)).getChildAt(0);
        assertEquals(SingleUrlGetter.teacherShare(), shadowOf(web).getLastLoadedUrl());
        assertTrue(SingleUrlGetter.teacherShare().contains("appType=sharePage"));
        // Back is consumed by the page and handed to the web content as a script call, instead of
        // closing the container.
        assertTrue(share.onBackPressed());
        assertEquals("window.nativeBack();", shadowOf(web).getLastEvaluatedJavascript());

        view.findViewById(R.id.ll_setting).performClick();
        fragmentContainer settings = opened(host, fragmentContainer.FRAGMENT_SETTING_STU);
        View rows = page(settings).requireView();
        // With eye protection never switched on, the settings row shows its off label.
        assertEquals("已关闭", text(rows, R.id.tv_eye_protect_status));
        rows.findViewById(R.id.loginout_rl).performClick();
        assertBackAtLogin(settings);
    }

    @Test
    public void teacherMineShowsTheProfileOpensItsPagesAndLogsOut() throws Exception {
        login("teacher01", "teach123");
        BaseActivity host = Robolectric.setupActivity(BaseActivity.class);
        userFragmentHT mine = show(host, new userFragmentHT());
        // The teacher hub hosts userFragmentT in fl_content; the cast fails if another child is
        // there.
        userFragmentT list = (userFragmentT) mine.getChildFragmentManager().findFragmentById(R.id.fl_content);
        View rows = list.requireView();
        assertEquals(AppLike.getAppLike().getUser().getEmail(), text(rows, R.id.tv_email));
        rows.findViewById(R.id.llWorkSet).performClick();
        assertTrue(page(opened(host, "work_set")) instanceof TWorkSetFragment);
        rows.findViewById(R.id.ll_email).performClick();
        assertTrue(page(opened(host, "modify_email")) instanceof modifyEmailFragment);

        // Logging out from the hub itself must finish the hub's host, not a container.
        rows.findViewById(R.id.tv_logout).performClick();
        assertBackAtLogin(host);
    }
}
