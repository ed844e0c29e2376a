/*
 * Date formatting and day arithmetic in the device's default locale and time zone. Each format
 * call builds its own SimpleDateFormat, so no formatter is shared.
 */
package com.briretix.student.lib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String formatTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String dateToStrLong(long time, String pattern) {
        return formatTime(new Date(time), pattern);
    }

    /** The given hour (0-24) on the day of time, in milliseconds. */
    public static long getAppointTime(long time, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Adds whole hours to local midnight, so hour 9 gives 09:00 and hour 24 gives the next
        // midnight. On a day when clocks shift, the result can differ from that wall-clock hour.
        return calendar.getTimeInMillis() + hour * 3600000L;
    }
}
