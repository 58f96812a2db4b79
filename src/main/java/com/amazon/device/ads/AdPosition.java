/*
 * Holds an ad position as an origin plus separate x and y values, and turns it into JSON by taking
 * the origin's JSON object and adding "x" and "y" keys to it. The default constructor starts the
 * origin and both values at zero.
 */
package com.amazon.device.ads;

import org.json.JSONObject;

class AdPosition {
    private Coordinates origin;
    private int x;
    private int y;

    public AdPosition() {
        origin = new Coordinates(0,0);
        x = 0;
        y = 0;
    }

    public AdPosition(final Coordinates origin, final int x, final int y) {
        this.origin = origin;
        this.x = x;
        this.y = y;
    }

    public Coordinates getOrigin() {
        return origin;
    }

    public void setX(final int x) {
        this.x = x;
    }

    public void setOrigin(final Coordinates origin) {
        this.origin = origin;
    }

    public int getX() {
        return x;
    }

    public void setY(final int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }

    /**
     * origin must be non-null here, because x and y are added to the object that origin builds.
     */
    public JSONObject toJson() {
        final JSONObject positionJSON = origin.toJSONObject();
        JsonUtils.put(positionJSON, "x", x);
        JsonUtils.put(positionJSON, "y", y);
        return positionJSON;
    }
}
