package com.briretix.student.lib.base;

public class NetWorkErrorHandle extends ErrorHandle {
}
