/*
 * Carries the login names of tiles to remove; decode copies userIds from the parsed payload, null
 * if the JSON omits it.
 */
package cn.briretix.prtcw.cmd;

import java.util.List;

public class RemoveHeadCmd extends BaseCmd {
    public static final String TYPE = "removeHead";
    private List<String> userIds;

    public List<String> getUserIds() {
        return userIds;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void decode() {
        userIds = parse(RemoveHeadCmd.class).userIds;
    }
}
