/*
 * Checks that the teacher's history list takes its date range from SelectTimeActivity. The list
 * starts on 今天 and is empty, a range with no finish time is refused with a toast, and choosing the
 * week range reloads the list with an older class. Before each test, a teacher logs in and builds
 * that class three days in the past, so only a range reaching back about a week includes it.
 */
package com.briretix.student.lib.liveclass;

import com.briretix.student.lib.StandInTest;
import static com.briretix.student.lib.liveclass.BuildLiveClassTest.waitFor;
import static com.briretix.student.lib.liveclass.LiveClassListTest.build;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.liveclass.phone.student.SelectTimeActivity;
import com.briretix.student.lib.liveclass.phone.teacher.PhoneHistoryClassListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The teacher picks the range of its history list on the date-range screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRangeTest extends StandInTest {

    @Before
    public void startServer() throws Exception {
        BuildLiveClassTest.login("teacher01", "teach123");
        // 3 * 24 * 3600_000L = 259,200,000 ms, so the class starts three days back and lasts 40
        // minutes.
        build("三天前的课", System.currentTimeMillis() - 3 * 24 * 3600_000L, 40);
    }

    @Test
    public void lastSevenDaysShowsTheOlderClassAndAnEmptyRangeIsRefused() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhoneHistoryClassListFragment history = new PhoneHistoryClassListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        RecyclerView recycler = history.requireView().findViewById(R.id.recycler);
        TextView range = history.requireView().findViewById(R.id.tvRange);
        // Waits until the adapter is set and the sl_error view is present before checking that the
        // first load is empty.
        waitFor(() -> recycler.getAdapter() != null && history.requireView().findViewById(R.id.sl_error) != null);
        assertEquals(0, recycler.getAdapter().getItemCount());

        range.performClick();
        // The range click starts SelectTimeActivity. Its intent is taken from the host and
        // launched by hand, carrying the current label under slected_time.
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals("今天", pick.getStringExtra("slected_time"));
        SelectTimeActivity select = Robolectric.buildActivity(SelectTimeActivity.class, pick).setup().get();
        // Confirming after touching only the finish-time field is refused with the time_tips
        // toast, and the screen stays open.
        select.findViewById(R.id.layout_finish_time).performClick();
        select.findViewById(R.id.rl_ok).performClick();
        assertEquals(select.getString(R.string.time_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        select.findViewById(R.id.tv_week).performClick();
        select.findViewById(R.id.rl_ok).performClick();
        assertTrue(select.isFinishing());
        // The list reloads asynchronously, so the wait polls for the single class before the label
        // is checked.
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        assertEquals("最近7天", range.getText().toString());
    }
}
