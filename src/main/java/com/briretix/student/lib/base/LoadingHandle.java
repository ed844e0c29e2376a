package com.briretix.student.lib.base;

/** A load is running. */
public class LoadingHandle extends DefalutHandle {
}
