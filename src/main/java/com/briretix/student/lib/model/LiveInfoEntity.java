package com.briretix.student.lib.model;

/**
 * A live class of the user's. mediaType holds TLiveClassMediaType bits.
 */
public class LiveInfoEntity {
    public int id;
    public String topic;
    public long startTime;
    public long endTime;
    public int mediaType;
    public int taskGen;
    public boolean isOwner;
    public boolean isSpeakerOrAssistant;
    public boolean isLiveOrScreen;

    /**
     * Only its owner may remove it, and not one with taskGen 2 or 3, unless it has no LIVE bit and
     * taskGen 4.
     */
    public boolean canRemoveByPeroty() {
        boolean isVideo = (mediaType & TLiveClassMediaType.LIVE.value) == 0 && taskGen == 4;
        return isOwner && (isVideo || taskGen != 2 && taskGen != 3);
    }

    /**
     * It may be removed until 10 minutes before it starts.
     */
    public boolean canRemoveByTime() {
        long minutes = (startTime - System.currentTimeMillis()) / 1000 / 60;
        return (minutes + 1) > 10;
    }
}
