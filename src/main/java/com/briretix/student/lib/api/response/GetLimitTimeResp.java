package com.briretix.student.lib.api.response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The organisation's limits on when live classes may be held: none, all, or the hours of the day
 * ([start hour, end hour]) outside the holidays (days as yyyy-MM-dd).
 */
public class GetLimitTimeResp extends BasicResp {
    private boolean noTimeLimit;
    private boolean allLimit;
    public List<Integer> hours;
    public List<String> holidays;

    public boolean isNoTimeLimit() {
        return noTimeLimit;
    }

    public boolean isAllLimit() {
        return allLimit;
    }

    public boolean isValid(long startMillis) {
        if (holidays == null) return true;
        return !holidays.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(startMillis)));
    }
}
