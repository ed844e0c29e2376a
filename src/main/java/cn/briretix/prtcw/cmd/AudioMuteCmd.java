package cn.briretix.prtcw.cmd;

/**
 * Asks Dart to turn a user's microphone on (DIS_MUTE_CODE) or off (ENA_MUTE_CODE); value is the
 * user's status1 after the change.
 */
public class AudioMuteCmd extends BaseCmd {
    public static final String TYPE = "audioMute";

    public enum MuteCode {
        DIS_MUTE_CODE, ENA_MUTE_CODE
    }

    private MuteCode code;
    private String loginName;
    private int value;

    public AudioMuteCmd(MuteCode code, String loginName, int value) {
        this.code = code;
        this.loginName = loginName;
        this.value = value;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
