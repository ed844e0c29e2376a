package com.briretix.student.lib.base;

/**
 * The state of a view model's load, as BaseNonXViewModel.getMErrorHandler() posts it: one of
 * LoadingHandle, EmptyHandle, ContentHandle, NetWorkErrorHandle, ErrorHandle.
 */
public class DefalutHandle {
}
