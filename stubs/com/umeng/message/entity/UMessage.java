// Stand-in for the Umeng push SDK's message: its text and its extra key-value pairs.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String text;
    public Map<String, String> extra = new HashMap<>();
}
