/*
 * A Serializable exam record for a group, holding its ids, creation time and list of ExamInfo.
 * Each ExamInfo has a name, a list of questions of no fixed type, and a double total score.
 */
package com.briretix.student.lib.api.response;

import com.briretix.student.lib.R;

import java.io.Serializable;
import java.util.List;

public class ExamList implements Serializable {
    public String _id;
    public int groupId;
    public String examId;
    public long createTime;
    public List<ExamInfo> examInfo;

    public static class ExamInfo implements Serializable {
        public String name;
        public List<?> questions;
        public double totalScore;

        /**
         * Every exam gets the same drawable cover, whatever its name or questions.
         */
        public int getCoverId() {
            return R.drawable.bg_exam_cover;
        }
    }
}
