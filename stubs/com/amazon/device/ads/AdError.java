package com.amazon.device.ads;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): why an ad failed to load, a code and a message.
public class AdError {
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
