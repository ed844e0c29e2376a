/*
 * Declares one public top-level string constant, REFRESH_EXAM_LIST.
 */
package com.briretix.student.lib.classfunction.fragment

const val REFRESH_EXAM_LIST = "refresh_exam_list"
