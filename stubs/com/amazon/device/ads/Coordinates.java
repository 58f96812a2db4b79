package com.amazon.device.ads;

import org.json.JSONObject;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): a point, as JSON {"x":..,"y":..}.
class Coordinates {
    private final int x;
    private final int y;

    Coordinates(int x, int y) {
        this.x = x;
        this.y = y;
    }

    JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "x", x);
        JsonUtils.put(json, "y", y);
        return json;
    }
}
