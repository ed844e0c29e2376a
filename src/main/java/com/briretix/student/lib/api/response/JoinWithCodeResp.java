/*
 * Adds nothing to BasicResp, so Gson fills only the inherited code.
 */
package com.briretix.student.lib.api.response;

public class JoinWithCodeResp extends BasicResp {
}
