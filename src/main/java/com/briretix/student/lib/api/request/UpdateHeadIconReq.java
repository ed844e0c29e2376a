/*
 * Adds no fields to BasicReq, so its JSON body is just {}.
 */
package com.briretix.student.lib.api.request;

public class UpdateHeadIconReq extends BasicReq {
}
