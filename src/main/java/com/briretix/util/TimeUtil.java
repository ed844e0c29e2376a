/*
 * Formats times with the default locale and time zone, and derives the day, the week start and
 * relative labels from them. The labels come from string resources.
 */
package com.briretix.util;

import android.content.Context;

import com.briretix.student.lib.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the screens show them.
 */
public class TimeUtil {
    public static final String formatStringYMD = "yyyy-MM-dd";
    public static final String formatStringYMDHM_POINT = "yyyy.MM.dd HH:mm";

    /**
     * A new formatter for each call, since SimpleDateFormat is not safe to share across threads.
     */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Now, as yyyy-MM-dd HH:mm:ss. */
    public static String getDateNowS() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public static boolean isToday(long time) {
        // Compares date strings, so this means the same calendar day in the default time zone.
        return format(time, formatStringYMD).equals(format(System.currentTimeMillis(), formatStringYMD));
    }

    /** Monday of this week at 00:00, in milliseconds. */
    public static long getMondayLong() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so this gives Monday 0 and Sunday 6. For a
        // Wednesday (4), (4 + 5) % 7 = 2 days back.
        int sinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -sinceMonday);
        return calendar.getTimeInMillis();
    }

    /** How long ago: minutes, hours or days up to a month, else the date. */
    public static String getRelativeTime(Context context, long time) {
        // Whole minutes, rounded down. A future time gives a negative count and falls into "just
        // now"; 90 minutes gives the hours label with 1.
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return context.getString(R.string.time_just_now);
        } else if (minutes < 60) {
            return context.getString(R.string.time_minutes_ago, minutes);
        } else if (minutes < 24 * 60) {
            return context.getString(R.string.time_hours_ago, minutes / 60);
        } else if (minutes < 30 * 24 * 60) {
            return context.getString(R.string.time_days_ago, minutes / (24 * 60));
        }
        // Thirty days or more show the plain date.
        return format(time, formatStringYMD);
    }
}
