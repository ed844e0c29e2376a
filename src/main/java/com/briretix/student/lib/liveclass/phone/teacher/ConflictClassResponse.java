package com.briretix.student.lib.liveclass.phone.teacher;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.ConflictLiveResp;
import com.briretix.student.lib.liveclass.pad.tearcher.adapter.ConflictClassAdapter;

import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The teacher's classes that overlap the one being built: none, and the class is built; else they
 * are listed, and the teacher builds it anyway or goes back to change the time.
 */
public class ConflictClassResponse implements Consumer<List<ConflictLiveResp>> {
    private final PhoneBuildClassActivity activity;

    public ConflictClassResponse(PhoneBuildClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(List<ConflictLiveResp> conflicts) {
        if (conflicts == null || conflicts.isEmpty()) {
            activity.buildNewClass();
            return;
        }
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ConflictClassAdapter adapter = new ConflictClassAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setMyData(conflicts);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.live_conflict_title)
                .setView(recyclerView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.live_build_anyway, (dialog, which) -> activity.buildNewClass())
                .show();
    }
}
