package com.amazon.device.ads;

// Stand-in for the obfuscated Amazon Mobile Ads SDK, which cannot be had here: the options of an ad request.
public class ad {
    private long value;

    /** Sets the request's numeric option (the caller passes its interval times 1000). */
    public ad a(long value) {
        this.value = value;
        return this;
    }
}
