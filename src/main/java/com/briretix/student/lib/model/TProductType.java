package com.briretix.student.lib.model;

public enum TProductType {
    CLASS
}
