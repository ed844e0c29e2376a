package com.briretix.student.lib.base;

public class ContentHandle extends DefalutHandle {
}
