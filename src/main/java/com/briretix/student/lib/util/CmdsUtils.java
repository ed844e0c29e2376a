package com.briretix.student.lib.util;

import org.json.JSONArray;

public class CmdsUtils {

    /** A copy of the array without the element at index. */
    public static JSONArray removeJson(int index, JSONArray array) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                result.put(array.opt(i));
            }
        }
        return result;
    }
}
