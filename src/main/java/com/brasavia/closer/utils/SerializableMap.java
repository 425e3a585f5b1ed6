/*
 * Wraps one map for a Bundle; serialization fails unless the map and every value in it are
 * themselves Serializable.
 */
package com.brasavia.closer.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map through a Bundle, which takes only Serializable values.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
