// Stand-in for the Tag Manager DataLayer: only the members the game calls; pushed values are merged into an in-memory
// map (no tags run on them).
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public final class DataLayer {
    private final Map<String, Object> values = new HashMap<String, Object>();

    DataLayer() {
    }

    // Keys and values alternate.
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        // An odd last key is dropped and non-string keys are turned into strings here; Tag
        // Manager's mapOf throws for either.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public synchronized void push(Map<String, Object> update) {
        values.putAll(update);
    }
}
