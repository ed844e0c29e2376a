/*
 * A request body that sits in the response package and adds nothing to BasicReq.
 */
package com.briretix.student.lib.api.response;

import com.briretix.student.lib.api.request.BasicReq;

public class FavRequest extends BasicReq {
}
