/*
 * Builds the choice lists for the class list's year and state filters; each list begins with the
 * general "all" entry.
 */
package com.briretix.student.lib.classfunction.util;

import android.content.Context;

import com.briretix.student.lib.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The choices of the class list's filters. */
public class GetFilterConditions {
    /** All years, then this year and the four before it. */
    public static List<String> getFilterYear(Context context) {
        List<String> years = new ArrayList<>();
        years.add(context.getString(R.string.general_all));
        // Example: if the device's calendar says year Y, the list has six entries: all, Y, Y-1,
        // Y-2, Y-3, Y-4.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 5; i++)
            years.add(String.valueOf(year - i));
        return years;
    }

    public static List<String> getFilterState(Context context) {
        // Fixed order: all, not overdue, overdue.
        List<String> states = new ArrayList<>();
        states.add(context.getString(R.string.general_all));
        states.add(context.getString(R.string.not_overdue));
        states.add(context.getString(R.string.overdue));
        return states;
    }
}
