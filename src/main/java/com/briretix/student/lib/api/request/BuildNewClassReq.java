/*
 * A body for a live class to build, with public fields set one by one: topic, desc, start and end
 * times, group ids, assistant and listener lists, and the group, media, vendor, speaker, price and
 * sharpness settings.
 */
package com.briretix.student.lib.api.request;

import java.util.List;

public class BuildNewClassReq extends BasicReq {
    public String topic;
    public String desc;
    public long startTime;
    public long endTime;
    /**
     * Gson leaves a null list out of the body; an empty list goes as [].
     */
    public List<Integer> groupIds;
    public List<String> assistants;
    public List<String> listeners;
    public int groupType;
    public int mediaType;
    public int vendorType;
    public int speakerId;
    public int speakerType;
    public int priceUserNum;
    public int sharpness;
    public String recordAvator;
}
