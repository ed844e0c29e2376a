/*
 * Robolectric tests that drive several student-app screens through their views and check the
 * effects: the shared AppLike privacy flag and user, loaded and evaluated WebView script,
 * broadcasts, and whether activities finish. The tests share AppLike singleton state and the
 * static myListener fields of fragmentContainer and MainActivity, so each test sets the state it
 * relies on before acting. The phone-binding test runs a local StandInServer and points the API
 * host system property at it for the length of the test. lastBroadcast reads the newest broadcast
 * action, which is how token-error reporting is checked.
 */
package com.briretix.student.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.LoginReq;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.login.AcceptPrivacyActivity;
import com.briretix.student.lib.login.ForgetPasswordFragment;
import com.briretix.student.lib.login.SliderValidationActivity;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.SynClassFragmentPad;
import com.briretix.student.lib.web.SynClassFragmentPadPad;
import com.briretix.student.lib.web.WebFragmentPad;
import com.briretix.util.MD5;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import server.StandInServer;

/** Screens that the start, fragmentContainer and the navigations open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Reads the action of the most recent broadcast the application shadow recorded; with no
     * broadcast sent, get(-1) throws IndexOutOfBoundsException.
     */
    static String lastBroadcast() {
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void privacyConsentAgreeKeepsTheAppAndDisagreeLeaves() {
        // Each pass resets privacy to false and builds a fresh host, so the agree pass cannot leak
        // into the disagree pass, which finishes its host.
        for (int button : new int[]{R.id.agree, R.id.disagree}) {
            AppLike.getAppLike().setPrivacy(false);
            AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
            AcceptPrivacyActivity consent = new AcceptPrivacyActivity();
            consent.show(host.getSupportFragmentManager(), AcceptPrivacyActivity.ACCEPT_PRIVACY_POLICY);
            // Idling lets the dialog create its view before findViewById; the second idle runs
            // whatever the click posted.
            shadowOf(Looper.getMainLooper()).idle();
            consent.getView().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Agree must set privacy true and keep the host; disagree must leave privacy false and
            // finish the host.
            assertEquals(button == R.id.agree, AppLike.getAppLike().getPrivacy());
            assertEquals(button == R.id.disagree, host.isFinishing());
        }
    }

    @Test
    public void quickArithmeticPageCarriesTheTokenAndClosesItself() {
        // The token "tk s" holds a space, which shows up as "tk+s" in the expected URL, while
        // dhost is percent-encoded.
        AppLike.getAppLike().setUser(new Gson().fromJson("{\"id\":102,\"token\":\"tk s\",\"role\":1}", LoginResp.class));
        SSActivity ss = Robolectric.buildActivity(SSActivity.class).setup().get();
        WebView web = ss.findViewById(R.id.activity_main);
        assertEquals("https://www.lessonhub.example/smalltool/susuan/index.html?token=tk+s&dhost=https%3A%2F%2Fwww.lessonhub.example%2F",
                shadowOf(web).getLastLoadedUrl());
        // The activity registers itself as the page's script interface under "p403", so page
        // script can call back into it.
        assertSame(ss, shadowOf(web).getJavascriptInterface("p403"));
        ss.close();
        assertTrue(ss.isFinishing());
    }

    @Test
    public void phoneIsBoundWithThePictureCodeSliderAndSms() throws Exception {
        // Port 0 lets the server pick a free port, which the property then carries into the API
        // host URL.
        StandInServer server = StandInServer.start(0);
        System.setProperty("briretix.api.host", "http://127.0.0.1:" + server.port() + "/");
        try {
            AppLike.getAppLike().setUser(RetrofitHelper.getService().doLogin(new LoginReq()
                    .setLoginName("student01").setPasswd(MD5.getMD5("stud123"))).blockingFirst());
            PhoneModifyActivity bind = Robolectric.buildActivity(PhoneModifyActivity.class).setup().get();
            ImageView picture = bind.findViewById(R.id.security_image_iv);
            // The picture code loads asynchronously, so waitFor polls until the image has a
            // drawable.
            AppStartTest.waitFor(() -> picture.getDrawable() != null);
            ((EditText) bind.findViewById(R.id.phone_et)).setText("13900000010");
            // With a phone number entered, tapping the send-code text opens slider validation for
            // a result.
            bind.findViewById(R.id.security_code_tv).performClick();
            AppStartTest.waitFor(() -> shadowOf(bind).peekNextStartedActivityForResult() != null);
            Intent slide = shadowOf(bind).getNextStartedActivityForResult().intent;
            SliderValidationActivity slider = Robolectric.buildActivity(SliderValidationActivity.class, slide).setup().get();
            SeekBar bar = slider.findViewById(R.id.sb_slider);
            // Dragging the slider to its maximum completes it and sets its result, which is then
            // handed back to the binding screen by hand.
            bar.setProgress(bar.getMax());
            shadowOf(bind).receiveResult(slide, shadowOf(slider).getResultCode(), shadowOf(slider).getResultIntent());
            // The server only holds an SMS code for the phone once the slider result has been
            // accepted.
            AppStartTest.waitFor(() -> server.smsCode("13900000010") != null);
            TextView askCode = bind.findViewById(R.id.security_code_tv);
            AppStartTest.waitFor(() -> !askCode.isEnabled());
            // Advancing the main looper 60 seconds runs the whole resend countdown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertTrue(askCode.isEnabled()); // the countdown over, a new code can be asked for

            ((EditText) bind.findViewById(R.id.security_code_et)).setText(server.smsCode("13900000010"));
            bind.findViewById(R.id.btn_submita).performClick();
            // Success is seen when the user's mobile in AppLike becomes the bound number.
            AppStartTest.waitFor(() -> "13900000010".equals(AppLike.getAppLike().getUser().getMobile()));
        } finally {
            // Stopping the server and clearing the property in finally keeps later tests off a
            // dead port.
            server.stop();
            System.clearProperty("briretix.api.host");
        }
    }

    @Test
    public void containerOpensTheForgetPasswordPageByItsKey() {
        // EXTRA_CONTENT picks which fragment the container shows, here the forget-password page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), fragmentContainer.class)
                .putExtra(fragmentContainer.EXTRA_CONTENT, fragmentContainer.FRAGMENT_FORGET_PWD)
                .putExtra(fragmentContainer.EXTRA_TITLE, "忘记密码");
        fragmentContainer container = Robolectric.buildActivity(fragmentContainer.class, intent).setup().get();
        // The container adds its page under the tag "fragmentContainer".
        ForgetPasswordFragment page = (ForgetPasswordFragment) container.getSupportFragmentManager().findFragmentByTag("fragmentContainer");
        WebView web = (WebView) ((ViewGroup) page.getView().findViewById(R.id.reporter)).getChildAt(0);
        assertEquals(SingleUrlGetter.forgetPassword(), shadowOf(web).getLastLoadedUrl());
        assertSame(page, fragmentContainer.myListener);

        // tokenError broadcasts AppLike.TOKEN_ERROR whatever the message; this test passes an
        // empty one.
        page.tokenError("");
        assertEquals(AppLike.TOKEN_ERROR, lastBroadcast());
        assertTrue(page.onBackPressed()); // handed to the page, which answers later
        // Back is forwarded to the page script as window.nativeBack(), and the container stays
        // open until the script replies.
        container.onBackPressed();
        assertEquals("window.nativeBack();", shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(container.isFinishing());
        // A reply of "false" means the page cannot go back itself, so the container finishes.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(container.isFinishing());
    }

    @Test
    public void synClassPagesLoadTheirPageAndTakeBackFirst() {
        // Both pad variants are run through the same WebFragmentPad checks.
        for (WebFragmentPad page : new WebFragmentPad[]{new SynClassFragmentPad(), new SynClassFragmentPadPad()}) {
            AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            WebView web = (WebView) page.webView.getWebView();
            assertEquals(" https://tongbu.eduyun.cn", shadowOf(web).getLastLoadedUrl());
            assertSame(page, MainActivity.myListener);

            // Unlike the forget-password page, these pages report false while still sending
            // window.nativeCourseBack() to the script.
            assertFalse(MainActivity.myListener.onBackPressed());
            assertEquals("window.nativeCourseBack();", shadowOf(web).getLastEvaluatedJavascript());
            page.tokenError("expired");
            assertEquals(AppLike.TOKEN_ERROR, lastBroadcast());
            // Hiding the page clears MainActivity.myListener, so a hidden page no longer receives
            // back presses.
            host.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
            assertEquals(null, MainActivity.myListener);
        }
    }
}
