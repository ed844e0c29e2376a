/*
 * Reuses the parent list's layout and loading, and changes only the time range the rows must fall
 * in and the label that tvRange shows. onCreateView sets the range before calling super, because
 * super starts load() and shows() reads startTime and endTime. observe() replaces the parent's
 * refreshList channel with refreshHistoryList, whose value resets the range, relabels it and
 * reloads.
 */
package com.briretix.student.lib.liveclass.phone.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briretix.student.lib.R;
import com.briretix.student.lib.liveclass.pad.tearcher.MyLiveDataBus;
import com.briretix.student.lib.liveclass.phone.student.SelectTimeActivity;
import com.briretix.student.lib.model.LiveInfoEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The teacher's live classes that ended within a range: today at first; SelectTimeActivity picks
 * another and answers "start,end,function" on "refreshHistoryList".
 */
public class PhoneHistoryClassListFragment extends PhoneLiveClassListFragment {
    private long startTime;
    private long endTime;
    private TextView tvRange;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        startTime = day.getTimeInMillis();
        // The last millisecond of today: midnight plus 86,400,000 ms, minus 1, so a class starting
        // exactly at the next midnight falls outside the range.
        endTime = startTime + 24 * 3600 * 1000L - 1;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tvRange = view.findViewById(R.id.tvRange);
        tvRange.setVisibility(View.VISIBLE);
        tvRange.setText(R.string.today);
        tvRange.setOnClickListener(v -> startActivity(new Intent(getActivity(), SelectTimeActivity.class)
                .putExtra("slected_time", tvRange.getText().toString())));
        return view;
    }

    @Override
    protected void observe() {
        // LiveData keeps its last value, so a range chosen earlier is delivered again when this
        // view's lifecycle starts, replacing today and reloading.
        MyLiveDataBus.get().with("refreshHistoryList").observe(getViewLifecycleOwner(), value -> {
            // Expects three comma-separated numbers; fewer parts or a non-number throws here.
            // Function 0, 1 or 2 picks a fixed label, and any other value shows both ends as
            // yyyy.MM.dd.
            String[] range = value.split(",");
            startTime = Long.parseLong(range[0]);
            endTime = Long.parseLong(range[1]);
            int function = Integer.parseInt(range[2]);
            if (function == 0) {
                tvRange.setText(R.string.today);
            } else if (function == 1) {
                tvRange.setText(R.string.this_week);
            } else if (function == 2) {
                tvRange.setText(R.string.this_month);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
                tvRange.setText(format.format(new Date(startTime)) + "-" + format.format(new Date(endTime)));
            }
            load();
        });
    }

    @Override
    protected boolean shows(LiveInfoEntity live) {
        // A class counts when it ended before now and overlaps the range; one running from 23:30
        // yesterday to 00:30 today counts for today.
        return live.endTime < System.currentTimeMillis() && live.endTime >= startTime && live.startTime <= endTime;
    }
}
