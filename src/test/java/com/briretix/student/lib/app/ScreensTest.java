package com.briretix.student.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.login.AcceptPrivacyActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Screens that the start, fragmentContainer and the navigations open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static String lastBroadcast() {
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void privacyConsentAgreeKeepsTheAppAndDisagreeLeaves() {
        for (int button : new int[]{R.id.agree, R.id.disagree}) {
            AppLike.getAppLike().setPrivacy(false);
            AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
            AcceptPrivacyActivity consent = new AcceptPrivacyActivity();
            consent.show(host.getSupportFragmentManager(), AcceptPrivacyActivity.ACCEPT_PRIVACY_POLICY);
            shadowOf(Looper.getMainLooper()).idle();
            consent.getView().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == R.id.agree, AppLike.getAppLike().getPrivacy());
            assertEquals(button == R.id.disagree, host.isFinishing());
        }
    }

    @Test
    public void quickArithmeticPageCarriesTheTokenAndClosesItself() {
        AppLike.getAppLike().setUser(new Gson().fromJson("{\"id\":102,\"token\":\"tk s\",\"role\":1}", LoginResp.class));
        SSActivity ss = Robolectric.buildActivity(SSActivity.class).setup().get();
        WebView web = ss.findViewById(R.id.activity_main);
        assertEquals("https://www.lessonhub.example/smalltool/susuan/index.html?token=tk+s&dhost=https%3A%2F%2Fwww.lessonhub.example%2F",
                shadowOf(web).getLastLoadedUrl());
        assertSame(ss, shadowOf(web).getJavascriptInterface("p403"));
        ss.close();
        assertTrue(ss.isFinishing());
    }
}
