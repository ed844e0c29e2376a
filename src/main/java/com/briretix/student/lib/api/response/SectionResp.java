/*
 * Declares no members of its own; everything it carries comes from BasicResp.
 */
package com.briretix.student.lib.api.response;

public class SectionResp extends BasicResp {
}
