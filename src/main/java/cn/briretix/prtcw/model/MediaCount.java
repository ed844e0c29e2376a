package cn.briretix.prtcw.model;

/**
 * How many people send audio or video in the class, against how many may.
 */
public class MediaCount {
    public int count;
    public int max;

    public boolean isFull() {
        return max > 0 && count >= max;
    }
}
