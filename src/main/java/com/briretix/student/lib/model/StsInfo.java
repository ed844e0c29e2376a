package com.briretix.student.lib.model;

public class StsInfo {
}
