package com.amazon.device.ads;

// Stand-in for the obfuscated Amazon Mobile Ads SDK, which cannot be had here: the properties of a loaded ad, a type only.
public class t {
}
