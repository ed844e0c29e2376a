package cn.briretix.prtcw.cmd;

import java.util.List;

public class UpdateHeadStateCmd extends BaseCmd {
    public static final String TYPE = "updateHeadState";
    private List<State> stateList;

    /** One change of a user: type 2 the engine id, 3 status1, 7 status2, with the new value. */
    public static class State {
        public int type;
        public Object value;
        public String userId;
    }

    public List<State> getStateList() {
        return stateList;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void decode() {
        stateList = parse(UpdateHeadStateCmd.class).stateList;
    }
}
