/*
 * Exercises the p403 screens under Robolectric. WebWrapper's start methods are called from a host
 * activity, and the captured Intents build p403player_n and p403recorder_n, whose WebViews must
 * load SingleUrlGetter's URLs. The helpers item and open build a detailFragment holding two
 * lessons and a two-line description, and firstTitle reads the first row of its list fragment. The
 * detail tests cover the lesson count, the description page, a row click starting the player, the
 * sort toggle, and a CLASS type showing only its description.
 */
package com.briretix.student.lib.p403;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.model.TProductType;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class P403Test {

    @Test
    public void playerAndRecorderLoadTheirPagesWithTheCallersExtras() {
        // Sets a logged-in user (id 7, token "t1", role 0) before any screen is built.
        AppLike.getAppLike().setUser(new Gson().fromJson("{\"id\":7,\"token\":\"t1\",\"role\":0}", LoginResp.class));
        AppCompatActivity caller = Robolectric.setupActivity(AppCompatActivity.class);
        WebWrapper.startP403Player(caller, new Intent().putExtra("P403_list", "%5B1%5D"));
        Intent started = shadowOf(caller).getNextStartedActivity();
        p403player_n player = Robolectric.buildActivity(p403player_n.class, started).setup().get();
        WebView web = player.webView.getWebView();
        // The expected URL is the player URL with the caller's P403_list extra appended as a query
        // parameter, still percent-encoded as "%5B1%5D".
        assertEquals(SingleUrlGetter.p403playerUrl() + "&P403_list=%5B1%5D", shadowOf(web).getLastLoadedUrl());
        // navigationBack with an empty argument is expected to finish the player.
        player.navigationBack("");
        assertTrue(player.isFinishing());

        WebWrapper.startP403RecordForResult(caller, new Intent(), 5);
        // Started for a result with request code 5, so the Intent is read from the for-result
        // record rather than from getNextStartedActivity.
        started = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Holding it as p403player_n compiles only if p403recorder_n is that class or a subclass,
        // which is why it shares the webView field.
        p403player_n recorder = Robolectric.buildActivity(p403recorder_n.class, started).setup().get();
        assertEquals(SingleUrlGetter.p403recorder("t"), shadowOf(recorder.webView.getWebView()).getLastLoadedUrl());
    }

    /**
     * Each lesson's URL is "file-" plus its title, so a click on the second row is checked by the
     * file id "file-二".
     */
    static detailFragment.detailItem item(String title) {
        detailFragment.detailItem item = new detailFragment.detailItem();
        item.setTitle(title);
        item.setDirId("dir9");
        item.setUrl("file-" + title);
        return item;
    }

    /**
     * Adds a detailFragment to a fresh host activity, gives it the info only after commitNow has
     * attached it, then idles the main looper so any work posted there has run before the caller
     * inspects views.
     */
    static detailFragment open(TProductType type) {
        detailFragment.detailInfo info = new detailFragment.detailInfo();
        info.setType(type);
        info.setDesc("第一行\n第二行");
        ArrayList<detailFragment.detailItem> items = new ArrayList<>();
        items.add(item("一"));
        items.add(item("二"));
        info.setItems(items);
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        detailFragment detail = new detailFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        detail.setDetailInfo(info);
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    static String firstTitle(detailFragment detail) {
        // The list fragment is looked up by its "list_fragment" tag in the same manager the detail
        // fragment was added to, that is, the host's.
        ListView list = (ListView) detail.getFragmentManager().findFragmentByTag("list_fragment").getView();
        return ((detailFragment.detailItem) list.getAdapter().getItem(0)).getTitle();
    }

    @Test
    public void detailListsLessonsShowsTheDescriptionAndKeepsTheSortOrder() {
        detailFragment detail = open(null);
        // Two lessons produce the count text "共2节".
        assertEquals("共2节", ((TextView) detail.getView().findViewById(R.id.class_num)).getText().toString());
        assertEquals("一", firstTitle(detail));
        detailDescFragment desc = (detailDescFragment) detail.getFragmentManager().findFragmentByTag("desc");
        WebView page = desc.webViewWrapper.getWebView();
        assertEquals("file:///android_asset/productDescription.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, "");
        // Once the page finishes, the description is passed to window.showContent as a JSON-quoted
        // string, with the newline turned into an escaped <br\/>.
        assertEquals("javascript:window.showContent(\"第一行<br\\/>第二行\")", shadowOf(page).getLastEvaluatedJavascript());

        ListView list = (ListView) detail.getFragmentManager().findFragmentByTag("list_fragment").getView();
        // Position 1 is the second lesson, so the started player Intent must carry "file-二" as
        // P403_COMMON_FILE_ID.
        list.performItemClick(list, 1, 1);
        Intent play = shadowOf(detail.requireActivity()).getNextStartedActivity();
        assertEquals(p403player_n.class.getName(), play.getComponent().getClassName());
        assertEquals("file-二", play.getStringExtra("P403_COMMON_FILE_ID"));

        // Tapping the sort control reverses the list, putting "二" first and labelling it "倒序".
        detail.getView().findViewById(R.id.rl_sort).performClick();
        assertEquals("二", firstTitle(detail));
        assertEquals("倒序", ((TextView) detail.getView().findViewById(R.id.text_sort)).getText().toString());
        // A newly opened detail also shows "二" first, so the chosen order carries over to a new
        // fragment instead of resetting.
        assertEquals("二", firstTitle(open(null)));
    }

    @Test
    public void aClassShowsOnlyItsDescription() {
        detailFragment detail = open(TProductType.CLASS);
        // For TProductType.CLASS the list heading is GONE and the list fragment hidden, leaving
        // only the description fragment shown.
        assertEquals(android.view.View.GONE, detail.getView().findViewById(R.id.tv_list).getVisibility());
        assertTrue(detail.getFragmentManager().findFragmentByTag("list_fragment").isHidden());
        assertFalse(detail.getFragmentManager().findFragmentByTag("desc").isHidden());
    }
}
