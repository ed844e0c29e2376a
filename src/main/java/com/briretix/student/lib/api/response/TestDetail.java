/*
 * Holds one exam row: an id, the student's name and a status code.
 */
package com.briretix.student.lib.api.response;

public class TestDetail {
    public String _id;
    public String userName;
    public int status;
}
