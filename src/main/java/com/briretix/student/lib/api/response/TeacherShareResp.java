/*
 * A data holder for one shared item, with public fields only and a list of FileCommon records
 * describing the files involved. FileCommon is Serializable, but the outer class does not
 * implement it.
 */
package com.briretix.student.lib.api.response;

import java.io.Serializable;
import java.util.List;

public class TeacherShareResp {

    public String _id;
    public String homeworkId;
    public String fileId;
    public String newFileId;
    public long targetId;
    public int shareType;
    public int shareUser;
    public long shareTime;
    public String teacherName;
    public int orgId;
    public String title;
    public int __v;
    public List<FileCommon> fileCommon;

    static public class FileCommon implements Serializable
    {
        public int aiStatus;
        public String _id;
        public String originId;
        public int ref;
        public String createdAt;
        public int userId;
        public int userType;
        public long createTime;
        public long updateTime;
        public String name;
        public String location;
        public String locationPath;
        public String createdBy;
        public long size;
        public int type;
        public long duration;
        public int genFrom;
        public int orgId;
        public int __v;
        /**
         * tag and groupIds have unknown element types, so readers must cast each element.
         */
        public List<?> tag;
        public List<?> groupIds;
        public boolean hasShare;
        public int readPv;
        public int readUv;
        public int ntype;


    }
}
