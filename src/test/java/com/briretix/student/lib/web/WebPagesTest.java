/*
 * Tests the web pages and the URLs they load, under Robolectric. It covers token and host
 * parameters from SingleUrlGetter, back handling through window.nativeBack, the JavaScript bridge
 * names each page registers, and broadcasts sent by bridge calls. It also covers a homework video
 * upload to a local StandInServer. login, lastBroadcast and show are shared with
 * BlackboardWritingTest: they set or clear the user, read the latest broadcast action, and attach
 * a fragment to a new activity.
 */
package com.briretix.student.lib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.homework.pad.StudentZyFragmentPad;
import com.briretix.student.lib.studycenter.StudyCenterActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Null clears the current user; otherwise it sets user id 7 with the given token.
     */
    static void login(String token) {
        AppLike.getAppLike().setUser(token == null ? null : new Gson().fromJson(
                "{\"id\":7,\"token\":\"" + token + "\",\"role\":0}", LoginResp.class));
    }

    static String lastBroadcast() {
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast only; with none recorded, get(-1) throws
        // IndexOutOfBoundsException.
        return sent.get(sent.size() - 1).getAction();
    }

    static <F extends Fragment> F show(F fragment, Bundle args) {
        fragment.setArguments(args);
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // commitNow attaches the fragment at once, so its views and WebView exist when show
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void urlsCarryHostOemAndToken() {
        // The token contains a space, which the URL must carry form-encoded as "a+b".
        login("a b");
        // The dhost parameter is the percent-encoded web host, and every URL checked here includes
        // it.
        String host = "dhost=https%3A%2F%2Fwww.lessonhub.example%2F";
        assertEquals("https://wwwr.lessonhub.example/static/yxt/?" + host + "&oemName=briretix&token=a+b&isAndroidPad=true&appType=home",
                SingleUrlGetter.getHome());
        assertTrue(SingleUrlGetter.p403playerUrl().startsWith("file:///android_asset/new_zy.html?token=a+b&" + host
                + "&rhost=https%3A%2F%2Fwwwr.lessonhub.example%2Fstatic%2Fyxt%2F&userid=7&withoutC=1&appType=player"));
        login(null);
        // With no user, the home URL has no token parameter at all.
        assertFalse(SingleUrlGetter.getHome().contains("token="));
    }

    @Test
    public void tabPageLoadsItsUrlAndBackStaysInThePageWhileFullScreen() {
        Bundle args = new Bundle();
        args.putString("url", "https://pages.example/wk");
        args.putString("title", "微课");
        WebFragmentPad page = show(new WebFragmentPad(), args);
        WebView web = page.webView.getWebView();
        assertEquals("https://pages.example/wk", shadowOf(web).getLastLoadedUrl());
        // The fragment itself is the bridge object, registered under "upimeNative_".
        assertSame(page, shadowOf(web).getJavascriptInterface("upimeNative_"));
        assertEquals("微课", page.getName());

        // Back isn't consumed right away; the page is asked through window.nativeBack().
        assertFalse(page.onBackPressed());
        assertEquals("window.nativeBack();", shadowOf(web).getLastEvaluatedJavascript());
        // Asking for full screen broadcasts "main na hide", and from then on back is consumed.
        page.requireFullscreen("[true]");
        assertEquals("main na hide", lastBroadcast());
        assertTrue(page.onBackPressed());
        page.tokenError("expired");
        assertEquals("token error no tip", lastBroadcast());
    }

    @Test
    public void studyCenterShowsItsExamPageAndBackGoesToThePageFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyCenterActivity.class)
                .putExtra("extra_exam_path", "https://pages.example/exam");
        StudyCenterActivity activity = Robolectric.buildActivity(StudyCenterActivity.class, intent).setup().get();
        // The activity puts the exam page in as its first fragment, loaded with the extra's path.
        CommonWebFragmentPad page = (CommonWebFragmentPad) activity.getSupportFragmentManager().getFragments().get(0);
        WebView web = page.webView.getWebView();
        assertEquals("https://pages.example/exam", shadowOf(web).getLastLoadedUrl());
        assertSame(page, shadowOf(web).getJavascriptInterface("p403"));
        // The activity keeps the page in the static myListener.
        assertSame(page, StudyCenterActivity.myListener);

        activity.onBackPressed();
        assertEquals("window.nativeBack();", shadowOf(web).getLastEvaluatedJavascript());
        // Back only asks the page, so the activity keeps running while the answer is pending.
        assertFalse(activity.isFinishing());
        // Answering "false" means the page did not handle back; after the looper runs, the
        // activity moves its task to the back instead of finishing.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void privacyPageLoadsItsUrlAndCompleteClosesIt() {
        Bundle args = new Bundle();
        args.putString(PrivacywebFragment.EXTRA_URL, "https://pages.example/privacy");
        args.putString("title", "隐私政策");
        PrivacywebFragment page = show(new PrivacywebFragment(), args);
        WebView web = page.webView;
        assertEquals("https://pages.example/privacy", shadowOf(web).getLastLoadedUrl());
        assertSame(page, shadowOf(web).getJavascriptInterface("briretix"));
        assertEquals("隐私政策", page.getName());
        // The complete bridge call finishes the host activity.
        page.complete("");
        assertTrue(page.requireActivity().isFinishing());
    }

    @Test
    public void homeworkPageUploadsItsVideoToTheVideoServiceAndHearsItArrived() throws Exception {
        login("tk-student01");
        StandInServer server = StandInServer.start(0);
        try {
            // null arguments, since the homework page reads no extras here.
            StudentZyFragmentPad page = show(new StudentZyFragmentPad(), null);
            WebView web = page.webView.getWebView();
            File video = File.createTempFile("clip", ".mp4");
            video.deleteOnExit();
            // 2048 zero bytes, so the server's record can be checked by size.
            Files.write(video.toPath(), new byte[2048]);
            // The JSON pair gives the video path and the callback id cb7 for the page's answer.
            page.uploadVideoParams = "[\"" + video.getPath() + "\",\"cb7\"]";
            // This broadcast hands the page the video id, upload address and auth, and that starts
            // the upload to the server's /vod/upload.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("get_ali_success").putExtra("videoId", "v-31")
                    .putExtra("uploadAddress", "http://127.0.0.1:" + server.port() + "/vod/upload").putExtra("uploadAuth", "auth-31"));
            String answer = "javascript:window.__record_callback(\"cb7\",true);";
            // Polls up to 250 times at 20 ms, about 5 s, until the page runs the callback for cb7
            // with true.
            for (int i = 0; i < 250 && !answer.equals(shadowOf(web).getLastEvaluatedJavascript()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(answer, shadowOf(web).getLastEvaluatedJavascript());
            // The server records the uploaded file's name and size under v-31, here with 2048
            // bytes.
            assertEquals(video.getName() + " 2048", server.video("v-31"));
        } finally {
            server.stop();
        }
    }
}
