package com.briretix.student.lib.model;

/**
 * Bits of a live class's mediaType, as PhoneBuildClassActivity sends it: 1 audio, 2 video, 18 the
 * double-teacher (wisdom) class.
 */
public enum TLiveClassMediaType {
    LIVE(1),
    VIDEO(2),
    DOUBLE(18);

    public final int value;

    TLiveClassMediaType(int value) {
        this.value = value;
    }
}
