package com.briretix.student.lib.base;

/** What a ViewModel's load came to, posted on its error-handler LiveData for the screen to show. */
public class DefalutHandle {
}
