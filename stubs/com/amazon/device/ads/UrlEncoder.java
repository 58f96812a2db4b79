package com.amazon.device.ads;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): URL-encodes text as UTF-8.
class UrlEncoder {
    private UrlEncoder() {
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
