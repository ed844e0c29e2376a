package cn.briretix.prtcw;

/**
 * Per-activity helper of the plugin; the activity's final detach disposes it and the next
 * getInstance makes a fresh one.
 */
public class UpimeHelper {
    private static UpimeHelper sInstance;

    public static synchronized UpimeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UpimeHelper();
        }
        return sInstance;
    }

    public synchronized void dispose() {
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
