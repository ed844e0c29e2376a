/*
 * Carries the dark-theme flag; decode copies it from the payload, false when the JSON lacks it.
 */
package cn.briretix.prtcw.cmd;

public class ThemeChangeCmd extends BaseCmd {
    public static final String TYPE = "themeChange";
    private boolean dark;

    public boolean isDark() {
        return dark;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void decode() {
        dark = parse(ThemeChangeCmd.class).dark;
    }
}
