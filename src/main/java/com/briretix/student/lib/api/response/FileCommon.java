package com.briretix.student.lib.api.response;

/**
 * A file of the file store, the same record as TeacherShareResp.FileCommon.
 */
public class FileCommon extends TeacherShareResp.FileCommon {

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
