/*
 * Carries users for new tiles; decode copies users from the payload parsed by Gson, null when the
 * JSON lacks it.
 */
package cn.briretix.prtcw.cmd;

import cn.briretix.prtcw.model.User;

import java.util.List;

public class NewHeadCmd extends BaseCmd {
    public static final String TYPE = "newHead";
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void decode() {
        users = parse(NewHeadCmd.class).users;
    }
}
