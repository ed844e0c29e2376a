/*
 * Holds TestDetail rows in res, with total kept as a separate count.
 */
package com.briretix.student.lib.api.response;

import java.util.List;

public class TestDetailResp extends BasicResp {
    public List<TestDetail> res;
    public int total;
}
