/*
 * Checks the phone lists of live classes against a local server, both as a student of the class
 * sees them and as its owner sees them. Before each test, the teacher logs in and builds two
 * classes: one starting a little over three hours ahead, and one that began two minutes ago and
 * lasted one minute, so it has already ended. Each list fragment is hosted in a plain
 * FragmentActivity and polled until rows are laid out, because the helpers read rows by child
 * index. HistoryRangeTest also uses the build helper.
 */
package com.briretix.student.lib.liveclass;

import com.briretix.student.lib.StandInTest;
import static com.briretix.student.lib.liveclass.BuildLiveClassTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.haozhang.lib.SlantedTextView;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.BuildNewClassReq;
import com.briretix.student.lib.api.request.LiveInfoReq;
import com.briretix.student.lib.liveclass.pad.tearcher.MyLiveDataBus;
import com.briretix.student.lib.liveclass.phone.teacher.PhoneHistoryClassListFragment;
import com.briretix.student.lib.liveclass.phone.teacher.PhoneLiveClassListFragment;
import com.briretix.student.lib.studycenter.StudyCenterActivity;
import com.briretix.student.lib.web.SingleUrlGetter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The live classes of a user, as the phone's live-class and history lists show them. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassListTest extends StandInTest {

    @Before
    public void startServer() throws Exception {
        BuildLiveClassTest.login("teacher01", "teach123");
        // 3 h plus 1 min ahead keeps the time left just over three hours while the test runs, so
        // the countdown reads 3小时后开始.
        build("语文早读", System.currentTimeMillis() + 3 * 3600_000L + 60_000, 45);
        // Began 120 s ago and lasted 60 s, so it ended a minute ago and is expected only in the
        // history list.
        build("数学复习", System.currentTimeMillis() - 120_000, 1);
    }

    /**
     * Builds a class directly through the service for group 1, with group type 1 and media type 2.
     * The end time is the start plus the minutes in ms, so 45 minutes adds 2,700,000.
     */
    static void build(String topic, long start, int minutes) {
        BuildNewClassReq req = new BuildNewClassReq();
        req.topic = topic;
        req.startTime = start;
        req.endTime = start + minutes * 60_000L;
        req.groupIds = Arrays.asList(1);
        req.groupType = 1;
        req.mediaType = 2;
        RetrofitHelper.getService().newLiveClass(req).blockingFirst();
    }

    RecyclerView show(Fragment fragment) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView recycler = fragment.requireView().findViewById(R.id.recycler);
        // Waits for both an item and a laid-out child, since text and the tests read row views by
        // child index.
        waitFor(() -> recycler.getAdapter().getItemCount() > 0 && recycler.getChildCount() > 0);
        return recycler;
    }

    /**
     * Child index and adapter position line up here only because the list is never scrolled.
     */
    static String text(RecyclerView recycler, int row, int id) {
        return ((TextView) recycler.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void studentOfTheClassSeesTheComingClassWithItsCountdown() throws Exception {
        // A student is logged in after the builds. Only the coming class is listed for them, and
        // its row has no delete control.
        BuildLiveClassTest.login("student01", "stud123");
        RecyclerView recycler = show(new PhoneLiveClassListFragment());
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("语文早读", text(recycler, 0, R.id.tvClassName));
        assertEquals("3小时后开始", text(recycler, 0, R.id.tvTimeStarted));
        assertEquals(View.GONE, recycler.getChildAt(0).findViewById(R.id.ivDelete).getVisibility());
    }

    @Test
    public void classStartingSoonIsMarkedAndItsSpeakerMayEnterOnlyIt() throws Exception {
        // A class three minutes away sorts first, gets the starting-soon status and a selected
        // enter button. The row after it has neither.
        build("马上开始", System.currentTimeMillis() + 3 * 60_000L, 30);
        RecyclerView recycler = show(new PhoneLiveClassListFragment());
        assertEquals("马上开始", text(recycler, 0, R.id.tvClassName));
        assertEquals("即将开始", ((SlantedTextView) recycler.getChildAt(0).findViewById(R.id.stStatus)).getText());
        assertTrue(recycler.getChildAt(0).findViewById(R.id.tvEnterClass).isSelected());
        assertEquals(View.INVISIBLE, recycler.getChildAt(1).findViewById(R.id.stStatus).getVisibility());
        assertFalse(recycler.getChildAt(1).findViewById(R.id.tvEnterClass).isSelected());
    }

    @Test
    public void historyShowsTheEndedClassAndANewClassRefreshesTheList() throws Exception {
        RecyclerView history = show(new PhoneHistoryClassListFragment());
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("数学复习", text(history, 0, R.id.tvClassName));

        PhoneLiveClassListFragment live = new PhoneLiveClassListFragment();
        RecyclerView recycler = show(live);
        // For the owner, the delete control is visible on the row.
        assertEquals(View.VISIBLE, recycler.getChildAt(0).findViewById(R.id.ivDelete).getVisibility());
        build("英语听力", System.currentTimeMillis() + 3600_000L, 30);
        // Posting any value on the refreshList channel makes the live list fetch again and pick up
        // the new class.
        MyLiveDataBus.get().with("refreshList").setValue("xxx");
        waitFor(() -> recycler.getAdapter().getItemCount() == 2);
    }

    @Test
    public void enterOpensTheClassPageAndTheOwnerDeletesItOnceConfirmed() throws Exception {
        PhoneLiveClassListFragment live = new PhoneLiveClassListFragment();
        RecyclerView recycler = show(live);
        // Entering starts StudyCenterActivity with the live-class URL followed by liveClassInfo as
        // JSON carrying the topic.
        recycler.getChildAt(0).findViewById(R.id.tvEnterClass).performClick();
        Intent page = shadowOf(live.requireActivity()).getNextStartedActivity();
        assertEquals(StudyCenterActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("extra_exam_path");
        assertTrue(url.startsWith(SingleUrlGetter.getLiveclass() + "&liveClassInfo={"));
        assertTrue(url.contains("\"topic\":\"语文早读\""));

        recycler.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        // The delete asks for confirmation, and only the ok click removes the class. The ended
        // class stays, so the server still holds one.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> recycler.getAdapter().getItemCount() == 0);
        assertEquals(1, RetrofitHelper.getService().getLiveInfo(new LiveInfoReq()).blockingFirst().size());
    }
}
