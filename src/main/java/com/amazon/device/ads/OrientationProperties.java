/*
 * Holds whether the orientation may change (true by default) and which orientation to force (NONE
 * by default), and writes both out as a small JSON string in toString.
 */
package com.amazon.device.ads;

import java.util.Locale;

class OrientationProperties {
    private Boolean allowOrientationChange;
    private Orientation forceOrientation;

    public OrientationProperties() {
        allowOrientationChange = true;
        forceOrientation = Orientation.NONE;
    }

    public Boolean getAllowOrientationChange() {
        return allowOrientationChange;
    }

    public void setForceOrientation(final Orientation forceOrientation) {
        this.forceOrientation = forceOrientation;
    }

    public void setAllowOrientationChange(final Boolean allowOrientationChange) {
        this.allowOrientationChange = allowOrientationChange;
    }
    public Orientation getForceOrientation() {
        return forceOrientation;
    }

    @Override
    public String toString() {
        // Locale.US keeps the output format fixed whatever the device locale is, and both fields
        // must be non-null, because toString is called on each.
        return String.format(Locale.US, "{\"allowOrientationChange\":%s,\"forceOrientation\":\"%s\"}",
                allowOrientationChange.toString(), forceOrientation.toString());
    }
}
