package com.briretix.student.lib.util;

import android.content.Context;

/**
 * A class's time span: the date with the start and end times.
 */
public class DateUtils {

    public static String getFormatClassTime(Context context, long startTime, long endTime) {
        return android.text.format.DateUtils.formatDateRange(context, startTime, endTime,
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_TIME
                        | android.text.format.DateUtils.FORMAT_NUMERIC_DATE);
    }
}
