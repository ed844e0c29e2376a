/*
 * An empty subclass of BasicReq, which Gson serialises as {}.
 */
package com.briretix.student.lib.api.request;

public class QaSearchRequest extends BasicReq {
}
