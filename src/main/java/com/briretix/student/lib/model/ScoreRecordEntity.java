package com.briretix.student.lib.model;

import android.content.Context;

import com.briretix.student.lib.R;

/**
 * One change of the student's points: its source code (as in the points rules), the points and
 * the time (ms).
 */
public class ScoreRecordEntity {
    private String code;
    private int score;
    private long time;

    public String getScoreSource(Context context) {
        if (code == null) return "";
        switch (code) {
            case "101":
                return context.getString(R.string.score_source_homework);
            case "102":
                return context.getString(R.string.score_source_ask);
            case "103":
                return context.getString(R.string.watch_course);
            case "104":
                return context.getString(R.string.score_source_evaluate);
            default:
                return "";
        }
    }

    public int getScore() {
        return score;
    }

    public long getTime() {
        return time;
    }
}
