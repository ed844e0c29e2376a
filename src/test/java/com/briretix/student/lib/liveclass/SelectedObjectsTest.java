/*
 * Unit-tests the two adapters that show the groups and teachers chosen for a live class, with no
 * host activity or RecyclerView. Each adapter gets a delete callback and data parsed from JSON
 * with Gson. A row is then created and bound by hand, and its delete control is clicked. The test
 * checks that the callback received that row's item and that the adapter dropped it from its
 * count.
 */
package com.briretix.student.lib.liveclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.GetTeacherResp;
import com.briretix.student.lib.liveclass.pad.tearcher.adapter.ShowSelectedObjectAdapter;
import com.briretix.student.lib.liveclass.pad.tearcher.adapter.ShowSelectedTeacherAdapter;
import com.briretix.student.lib.model.TeacherGroupEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The chosen classes and teachers of a live class, each taken out by its delete control. */
@RunWith(RobolectricTestRunner.class)
public class SelectedObjectsTest {

    /**
     * Creates and binds a single holder against a throwaway FrameLayout parent with view type 0.
     * The holder is never attached, so only the row views and their click listeners are exercised.
     */
    static RecyclerView.ViewHolder row(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void deletingAChosenClassOrTeacherTellsTheCallerAndDropsTheRow() {
        Gson gson = new Gson();
        ShowSelectedObjectAdapter classes = new ShowSelectedObjectAdapter(RuntimeEnvironment.getApplication());
        List<TeacherGroupEntity> deletedClasses = new ArrayList<>();
        classes.setMyDeleteObject(deletedClasses::add);
        classes.setMyData(Arrays.asList(gson.fromJson("{\"id\":1,\"groupName\":\"一班\"}", TeacherGroupEntity.class),
                gson.fromJson("{\"id\":2,\"groupName\":\"二班\"}", TeacherGroupEntity.class)));
        // Position 1 binds the second group, so its delete must report id 2 and leave one row.
        RecyclerView.ViewHolder second = row(classes, 1);
        assertEquals("二班", ((TextView) second.itemView.findViewById(R.id.tvName)).getText().toString());
        second.itemView.findViewById(R.id.rlDelete).performClick();
        assertEquals(2, deletedClasses.get(0).getId());
        assertEquals(1, classes.getItemCount());

        ShowSelectedTeacherAdapter teachers = new ShowSelectedTeacherAdapter(RuntimeEnvironment.getApplication());
        List<GetTeacherResp.TeacherInfo> deletedTeachers = new ArrayList<>();
        teachers.setMyDeleteObject(deletedTeachers::add);
        GetTeacherResp.TeacherInfo wang = gson.fromJson("{\"id\":101,\"name\":\"王老师\"}", GetTeacherResp.TeacherInfo.class);
        teachers.setMyData(Arrays.asList(wang));
        row(teachers, 0).itemView.findViewById(R.id.rlDelete).performClick();
        // assertSame checks that the very instance handed to the adapter comes back through the
        // callback, not merely an equal one.
        assertSame(wang, deletedTeachers.get(0));
        assertEquals(0, teachers.getItemCount());
    }
}
