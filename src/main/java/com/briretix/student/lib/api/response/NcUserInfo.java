/*
 * Holds a user's numeric id and a name as two public fields.
 */
package com.briretix.student.lib.api.response;

public class NcUserInfo {
    public int id;
    public String name;
}
