package com.amazon.device.ads;

// Stand-in for the obfuscated Amazon Mobile Ads SDK, which cannot be had here: why an ad failed to load, a type only.
public class j {
}
