/*
 * Carries the own user as Dart reports it; decode copies user from the payload, parsed by Gson
 * into User.
 */
package cn.briretix.prtcw.cmd;

import cn.briretix.prtcw.model.User;

public class ReportSelfCmd extends BaseCmd {
    public static final String TYPE = "reportSelf";
    private User user;

    public User getUser() {
        return user;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void decode() {
        user = parse(ReportSelfCmd.class).user;
    }
}
