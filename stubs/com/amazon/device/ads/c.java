package com.amazon.device.ads;

// Stand-in for the obfuscated Amazon Mobile Ads SDK, which cannot be had here: an ad, the source named in listener callbacks.
public class c {
}
