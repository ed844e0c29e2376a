package com.briretix.student.lib.api.request;

/**
 * The common JSON body of the requests. Nothing sets a field on it, so it sends an empty object;
 * the subclasses add their own fields.
 */
public class BasicReq {
}
