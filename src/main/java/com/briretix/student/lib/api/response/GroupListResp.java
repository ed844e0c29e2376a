/*
 * Gson fills the private list of Student records. getStudents returns null when the answer has no
 * students field.
 */
package com.briretix.student.lib.api.response;

import com.briretix.student.lib.model.Student;

import java.util.List;

public class GroupListResp extends BasicResp {
    private List<Student> students;

    public List<Student> getStudents() {
        return students;
    }
}
