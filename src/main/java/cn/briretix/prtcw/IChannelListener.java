package cn.briretix.prtcw;

/**
 * Outcome of joining a channel (room).
 */
public interface IChannelListener {
    void onSuccess();

    void onFailed(int code);
}
