package com.briretix.student.lib.model;

import com.briretix.student.lib.api.response.TeacherShareResp;

import java.util.List;

public class HistoryClassEntity {
    public List<RsBean> rs;

    public static class RsBean {
        public EvaluateInfoBean evaluateInfo;

        public static class EvaluateInfoBean {
            private Object rs;
            private int roleType;

            public Object getRs() {
                return rs;
            }

            public int getRoleType() {
                return roleType;
            }
        }

        /**
         * A file of the class, the same record as TeacherShareResp.FileCommon.
         */
        public static class FileCommonBean extends TeacherShareResp.FileCommon {
        }
    }
}
