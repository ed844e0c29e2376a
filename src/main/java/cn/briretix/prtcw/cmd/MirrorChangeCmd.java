/*
 * Holds one mirror flag, read from the payload by decode and written into the JSON by encode.
 */
package cn.briretix.prtcw.cmd;

/**
 * Mirroring of the shown video: 1 on, 0 off. Sent both ways.
 */
public class MirrorChangeCmd extends BaseCmd {
    public static final String TYPE = "mirrorChange";
    private int mirror;

    public MirrorChangeCmd() {
    }

    public MirrorChangeCmd(int mirror) {
        this.mirror = mirror;
    }

    public int getMirror() {
        return mirror;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void decode() {
        // Gson builds a throwaway instance; only its mirror value is copied here.
        mirror = parse(MirrorChangeCmd.class).mirror;
    }
}
