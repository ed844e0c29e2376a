/*
 * Declares no fields, so Gson writes it as an empty JSON object.
 */
package com.briretix.student.lib.api.request;

public class TeacherHomeworkUploadTokenReq extends BasicReq {
}
