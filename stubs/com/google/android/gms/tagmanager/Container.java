// Stand-in for the Tag Manager Container: only the members the game calls; answers from the container's JSON values,
// a missing key giving "", 0 or false; the refresh time is when the container was loaded.
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public final class Container {
    private final JSONObject values;
    private final long loadedAt = System.currentTimeMillis();

    Container(JSONObject values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.optString(key, "");
    }

    public double getDouble(String key) {
        return values.optDouble(key, 0);
    }

    public long getLong(String key) {
        return values.optLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return values.optBoolean(key, false);
    }

    public long getLastRefreshTime() {
        return loadedAt;
    }
}
