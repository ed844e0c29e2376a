package com.briretix.student.lib.base;

/** The load brought data to show. */
public class ContentHandle extends DefalutHandle {
}
