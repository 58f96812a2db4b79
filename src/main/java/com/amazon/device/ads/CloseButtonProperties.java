/*
 * Keeps all close-button settings in one JSONObject, and toJson returns that same object, so
 * setter calls made afterwards still change what callers hold. The constructor seeds a "top-right"
 * position and allowOffscreen true. The getters read keys back with defaults, and width, height
 * and both offsets read as 0 until they are set.
 */
package com.amazon.device.ads;

import org.json.JSONObject;

class CloseButtonProperties {
    private final JSONObject properties;
    private final Boolean defaultAllowOffscreen;
    private final String defaultClosePosition;

    public CloseButtonProperties() {
        properties = new JSONObject();
        defaultClosePosition = "top-right";
        defaultAllowOffscreen = true;
        JsonUtils.put(properties, "customClosePosition", defaultClosePosition);
        JsonUtils.put(properties, "allowOffscreen", defaultAllowOffscreen.booleanValue());
    }

    public int getWidth() {
        return JsonUtils.getIntegerFromJSON(properties, "width", 0);
    }

    public void setWidth(final int width) {
        JsonUtils.put(properties, "width", width);
    }

    /**
     * A null argument leaves the stored value as it was; it does not clear the key.
     */
    public void setAllowOffscreen(final Boolean allowOffscreen) {
        if (allowOffscreen != null) {
            JsonUtils.put(properties, "allowOffscreen", allowOffscreen.booleanValue());
        }
    }

    public void setCustomClosePosition(final String customClosePosition) {
        if (customClosePosition != null) {
            JsonUtils.put(properties, "customClosePosition", customClosePosition);
        }
    }

    public int getHeight() {
        return JsonUtils.getIntegerFromJSON(properties, "height", 0);
    }

    public void setHeight(final int height) {
        JsonUtils.put(properties, "height", height);
    }

    public int getOffsetX() {
        return JsonUtils.getIntegerFromJSON(properties, "offsetX", 0);
    }

    public void setOffsetX(final int offsetX) {
        JsonUtils.put(properties, "offsetX", offsetX);
    }

    public int getOffsetY() {
        return JsonUtils.getIntegerFromJSON(properties, "offsetY", 0);
    }

    public void setOffsetY(final int offsetY) {
        JsonUtils.put(properties, "offsetY", offsetY);
    }

    /**
     * The constructor already stored this key and allowOffscreen, so the stored values normally
     * win, and the defaults are the same values used to seed them.
     */
    public String getCustomClosePosition() {
        return JsonUtils.getStringFromJSON(properties, "customClosePosition", defaultClosePosition);
    }

    public Boolean getAllowOffscreen() {
        return JsonUtils.getBooleanFromJSON(properties, "allowOffscreen", defaultAllowOffscreen.booleanValue());
    }

    /**
     * Returns the live object, not a copy, so changes made by a caller also change these
     * properties.
     */
    public JSONObject toJson() {
        return properties;
    }
}
