package com.briretix.student.lib.api.response;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.List;

/**
 * A class of the teacher's that overlaps the one being built: a live class (type 1) or a file
 * live.
 */
public class ConflictLiveResp {
    public static final int TYPE_LIVE_CLASS = 1;

    public String topic;
    public long startTime;
    public long endTime;
    public int type;
    public List<String> groupNames;

    public CharSequence showClassTime(Context context) {
        return DateUtils.formatDateRange(context, startTime, endTime,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE);
    }

    public CharSequence showClassName() {
        return groupNames == null ? "" : TextUtils.join(",", groupNames);
    }

    public boolean isLiveClass() {
        return type == TYPE_LIVE_CLASS;
    }
}
