package com.briretix.student.lib.model;

public class ClassInfo {
    public String myid;
}
