/*
 * A response holding four host strings, read as public fields.
 */
package com.briretix.student.lib.api.response;

public class DomainResp extends BasicResp {
    public String downloadImgHost;
    public String universalLinkHost;
    public String rhost;
    public String dhost;
}
