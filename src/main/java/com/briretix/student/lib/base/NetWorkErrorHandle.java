package com.briretix.student.lib.base;

/** The server answered the load with an error code. */
public class NetWorkErrorHandle extends DefalutHandle {
}
