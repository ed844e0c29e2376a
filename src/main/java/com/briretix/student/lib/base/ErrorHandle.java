package com.briretix.student.lib.base;

public class ErrorHandle extends DefalutHandle {
}
