package com.amazon.device.ads;

import java.util.HashMap;

/**
 * Wrapper around a HashMap storing various string keys to a number of values used to create
 * JSON objects.
 */
class ParameterMap {
    private final HashMap<String, Object> values;

    public ParameterMap() {
        values = new HashMap<String, Object>();
    }

    /**
     * A repeated param replaces its earlier value, and HashMap accepts null keys and values.
     */
    public void put(final String param, final Object value) {
        values.put(param, value);
    }
}
