/*
 * Robolectric tests that attach each web-backed tab fragment to a bare AppCompatActivity and read,
 * through the WebView shadow, which URL it loaded. Each check goes through url: set the arguments,
 * add the fragment, drain the main looper, then read the last loaded URL. Both tests set a
 * logged-in user on AppLike before showing any page. DebuggingShadow replaces WebView's static
 * remote-debugging switch, so the second test can see the last value the app passed to it.
 */
package com.briretix.student.lib.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.homework.ZyFragmentNew;
import com.briretix.student.lib.market.phone.ShopFragmentNew;
import com.briretix.student.lib.message.pad.MessageFragmentPad;
import com.briretix.student.lib.web.WebFragmentPad;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/** The tabs that are pages of the web app: each loads its page, and a refused token is told. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabPagesTest.DebuggingShadow.class)
public class TabPagesTest {

    /**
     * Arguments are set before the add so that the fragment's setup can read them. Each call
     * builds its own host activity, so pages never share a window.
     */
    static String url(WebFragmentPad page, Bundle args) {
        page.setArguments(args);
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Runs the work the fragment posted to the main thread, so the page load has been issued
        // by the time the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        // page.webView wraps the real WebView. The cast lets shadowOf return the WebView shadow
        // that records loaded URLs.
        return shadowOf((WebView) page.webView.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void messageHomeworkAndShopTabsLoadTheirPages() {
        // Gson fills LoginResp's id, token and role straight from the JSON, so the pages get a
        // token to build their URLs without a real login.
        AppLike.getAppLike().setUser(new Gson().fromJson("{\"id\":7,\"token\":\"tk\",\"role\":1}", LoginResp.class));
        MessageFragmentPad message = new MessageFragmentPad();
        assertTrue(url(message, new Bundle()).contains("appType=messagecontent"));
        // Even an empty message must lead to the TOKEN_ERROR broadcast. Only the last broadcast is
        // checked, so anything broadcast earlier in the test doesn't matter.
        message.tokenError("");
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(AppLike.TOKEN_ERROR, sent.get(sent.size() - 1).getAction());

        // The supportZyj argument has to reappear as a query parameter of the homework URL, as the
        // next assertion checks.
        Bundle zyj = new Bundle();
        zyj.putBoolean("supportZyj", true);
        String homework = url(new ZyFragmentNew(), zyj);
        assertTrue(homework.contains("appType=nhomework") && homework.contains("supportZyj=true"));

        ShopFragmentNew shop = new ShopFragmentNew();
        assertTrue(url(shop, new Bundle()).contains("appType=market"));
        // Loading a product reuses the shop's own WebView, so its last loaded URL changes to one
        // that carries the id.
        shop.loadProductDetail("p9");
        assertTrue(shadowOf((WebView) shop.webView.getWebView()).getLastLoadedUrl().contains("productId=p9"));
    }

    /** Keeps what the app last asked of remote web debugging. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Static because the shadowed method is static. Its value outlives a single test, so a
         * test has to set it before relying on it.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    public void aBuildThatIsNotDebuggableKeepsThePagesRemoteDebuggingOff() {
        AppLike.getAppLike().setUser(new Gson().fromJson("{\"id\":7,\"token\":\"tk\",\"role\":1}", LoginResp.class));
        // Preset to true, so the assertion can only pass if the page itself turned debugging off
        // while setting up.
        DebuggingShadow.debugging = true;
        url(new MessageFragmentPad(), new Bundle());
        assertFalse(DebuggingShadow.debugging);
    }
}
