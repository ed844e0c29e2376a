/*
 * It has no fields of its own, so only BasicResp's code is read.
 */
package com.briretix.student.lib.api.response;

public class ExamListResp extends BasicResp {
}
