/*
 * Builds one minute label per entry of DURATIONS and hands the labels to SelectDurationAdapter,
 * with the index that matches the current duration. A tap reports that row's minutes through
 * selectDuration and then dismisses the dialog. The dismiss listener uses the picked flag to tell
 * a tap apart from any other way of closing.
 */
package com.briretix.student.lib.liveclass.pad.tearcher.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.liveclass.pad.tearcher.adapter.SelectDurationAdapter;
import com.briretix.student.lib.model.TeacherGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a class's duration from a list of minutes; the current one is highlighted. Closing it
 * without a pick reports cancelSelect.
 */
public class SelectDurationorClassDialog extends Dialog {
    /**
     * The minutes offered, in list order; a row's position indexes straight into this array, so
     * each label and its value stay aligned.
     */
    static final int[] DURATIONS = {15, 30, 45, 60, 90, 120, 180};

    public interface SelectedDurationorClassResult {
        void selectClassList(List<TeacherGroupEntity> list);

        void cancelSelect();

        void selectDuration(int duration);
    }

    /**
     * May be null; call setInter before showing, or taps and closes go unreported.
     */
    private SelectedDurationorClassResult inter;
    private boolean picked;

    public SelectDurationorClassDialog(Context context, boolean isDuration, int currentDuration) {
        super(context, R.style.customDialog);
        List<String> labels = new ArrayList<>();
        // Stays -1 when currentDuration is not in DURATIONS, such as 20; a currentDuration of 45
        // gives 2.
        int selected = -1;
        for (int i = 0; i < DURATIONS.length; i++) {
            labels.add(context.getString(R.string.general_minute_left, DURATIONS[i]));
            if (DURATIONS[i] == currentDuration) selected = i;
        }
        ListView listView = new ListView(context);
        SelectDurationAdapter adapter = new SelectDurationAdapter(context, labels, selected);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            adapter.setSelectedIndex(position);
            // Set before dismiss, because the dismiss listener also runs after this tap and would
            // otherwise report cancelSelect as well.
            picked = true;
            if (inter != null) inter.selectDuration(DURATIONS[position]);
            dismiss();
        });
        setContentView(listView);
        setOnDismissListener(dialog -> {
            if (!picked && inter != null) inter.cancelSelect();
        });
    }

    public void setInter(SelectedDurationorClassResult inter) {
        this.inter = inter;
    }
}
