package cn.briretix.prtcw;

/**
 * A custom video size in pixels.
 */
public class Resolution {
    public int width;
    public int height;
}
