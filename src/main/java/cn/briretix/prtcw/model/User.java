package cn.briretix.prtcw.model;

/**
 * A person in the class as Dart reports them. status1 and status2 are bit words: status1 holds the
 * microphone (0x01 on, 0x10 closed by the teacher) and the camera (0x04 on, 0x20 closed by the
 * teacher); status2 holds the right to speak (0x001 forbidden, 0x010 everyone forbidden).
 */
public class User {
    public static final int TYPE_SPEAKER = 1;
    public static final int TYPE_ASSISTANT = 2;
    public static final int TYPE_LISTENER = 3;

    public String loginName;
    public String name;
    public int userType;
    public boolean isMirror;
    public boolean isSelf;
    public String avatar;
    /** The user's id in the RTC engine; 0 while they have none. */
    public int idOfMedia2;
    public int status1;
    public int status2;

    public boolean isSpeaker() {
        return userType == TYPE_SPEAKER;
    }

    public boolean isAssistant() {
        return userType == TYPE_ASSISTANT;
    }

    public boolean isListener() {
        return userType == TYPE_LISTENER;
    }

    public boolean isManager() {
        return isSpeaker() || isAssistant();
    }

    public String getIdOfMedia() {
        return idOfMedia2 == 0 ? null : String.valueOf(idOfMedia2);
    }

    /** Volumes are reported under the same engine id as the video. */
    public String getIdOfAudio() {
        return getIdOfMedia();
    }

    public int getStatus1() {
        return status1;
    }

    public void setStatus1(int status1) {
        this.status1 = status1;
    }

    public boolean isAudioOpen() {
        return (status1 & 0x01) != 0 && (status1 & 0x10) == 0;
    }

    public boolean isCameraOpen() {
        return (status1 & 0x04) != 0 && (status1 & 0x20) == 0;
    }

    /** The microphone shows as on when it is open and the user may speak. */
    public boolean displayAudioOn() {
        return isAudioOpen() && (status2 & 0x011) == 0;
    }

    /** status1 with the microphone turned on. */
    public int getDisMuteValue() {
        return status1 | 0x01;
    }

    /** status1 with the microphone turned off. */
    public int getMuteValue() {
        return status1 & ~0x01;
    }
}
