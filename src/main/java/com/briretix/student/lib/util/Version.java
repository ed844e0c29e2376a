package com.briretix.student.lib.util;

import java.io.Serializable;

/**
 * A release of the app as the upgrade check reports it.
 */
public class Version implements Serializable {
    public String version;
    public String url;
    public String desc;

    public Version(String version, String url, String desc) {
        this.version = version;
        this.url = url;
        this.desc = desc;
    }
}
