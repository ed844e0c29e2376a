package com.briretix.student.lib.liveclass.phone.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.liveclass.pad.tearcher.BuildClassOperation;
import com.briretix.student.lib.liveclass.pad.tearcher.adapter.SelectDurationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a live class's interaction (audio: one or several students; video: 1v1, 1v6, 1v12 when the
 * organisation allows it, 1v1 high or super definition when allowed) or, for isRecord, whose head
 * the recording shows (none, the teacher, or the assistant, offered only while isEnable is false,
 * that is when exactly one chosen class has an assistant). The current choice is highlighted by
 * its label; closing without a pick reports cancelSelect.
 */
public class SelectCountOrResolvingPower extends Dialog {

    public interface SelectedDurationorClassResult {
        void videoCount(String content, int count, int fenbianlv);

        void audioCount(String content, int count);

        void selectPowers(String content, int powers);

        void cancelSelect();
    }

    private final List<String> labels = new ArrayList<>();
    /** Per label: {count, sharpness} for video, {count} for audio, {powers} for the record head. */
    private final List<int[]> values = new ArrayList<>();
    private SelectedDurationorClassResult inter;
    private boolean picked;

    public SelectCountOrResolvingPower(Context context, boolean isAudio, boolean isRecord, boolean isEnable, String currentText) {
        super(context, R.style.customDialog);
        if (isRecord) {
            add(context.getString(R.string.record_head_no), 0);
            add(context.getString(R.string.record_head_teacher), 1);
            if (!isEnable) add(context.getString(R.string.record_head_assistant), 2);
        } else if (isAudio) {
            add(context.getString(R.string.audio_online_one), 1);
            add(context.getString(R.string.audio_online_multi), 6);
        } else {
            add("1v1", 1, 10);
            add("1v6", 6, 10);
            if (BuildClassOperation.Companion.video1to12()) add("1v12", 12, 10);
            if (BuildClassOperation.Companion.video1to1High()) {
                add(context.getString(R.string.video_online_high), 13, 20);
                add(context.getString(R.string.video_online_super), 14, 30);
            }
        }
        ListView listView = new ListView(context);
        SelectDurationAdapter adapter = new SelectDurationAdapter(context, labels, labels.indexOf(currentText));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            picked = true;
            String label = labels.get(position);
            int[] value = values.get(position);
            if (inter != null) {
                if (isRecord) inter.selectPowers(label, value[0]);
                else if (isAudio) inter.audioCount(label, value[0]);
                else inter.videoCount(label, value[0], value[1]);
            }
            dismiss();
        });
        setContentView(listView);
        setOnDismissListener(dialog -> {
            if (!picked && inter != null) inter.cancelSelect();
        });
    }

    private void add(String label, int... value) {
        labels.add(label);
        values.add(value);
    }

    public void setInter(SelectedDurationorClassResult inter) {
        this.inter = inter;
    }
}
