// Stand-in for Alibaba's Motu crash reporter: no reports are sent; it keeps the user's nick.
package com.alibaba.motu.crashreporter;

public class MotuCrashReporter {
    private static final MotuCrashReporter reporter = new MotuCrashReporter();
    private String userNick;

    public static MotuCrashReporter getInstance() {
        return reporter;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
