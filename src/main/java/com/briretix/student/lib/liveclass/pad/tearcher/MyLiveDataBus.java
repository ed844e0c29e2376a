package com.briretix.student.lib.liveclass.pad.tearcher;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Screens of the live classes tell each other through named LiveData: "refreshList" (a class was
 * built), "refreshHistoryList" ("start,end,function" of the chosen range).
 */
public class MyLiveDataBus {
    private static final MyLiveDataBus bus = new MyLiveDataBus();
    private final Map<String, MutableLiveData<String>> channels = new HashMap<>();

    public static MyLiveDataBus get() {
        return bus;
    }

    public synchronized MutableLiveData<String> with(String key) {
        MutableLiveData<String> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        return channel;
    }
}
