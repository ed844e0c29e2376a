package com.briretix.student.lib.api.response;

/**
 * The product's latest release: its version, download address, notes and whether it is required.
 */
public class YxtApkResp extends BasicResp {
    public String version;
    public String url;
    public String desc;
    public boolean force;
}
