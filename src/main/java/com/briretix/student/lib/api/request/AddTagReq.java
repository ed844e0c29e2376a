/*
 * Adds no fields to BasicReq, so Gson writes it as an empty object {}.
 */
package com.briretix.student.lib.api.request;

public class AddTagReq extends BasicReq {
}
