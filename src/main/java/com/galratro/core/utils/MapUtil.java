package com.galratro.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /**
     * A copy ordered by key.
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        return new TreeMap<>(map);
    }
}
