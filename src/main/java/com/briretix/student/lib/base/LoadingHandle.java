package com.briretix.student.lib.base;

public class LoadingHandle extends DefalutHandle {
}
