// Stand-in for the Flurry ads SDK, which cannot be had here: the one ad size mXFlurry asks for.
package com.flurry.android;

public enum FlurryAdSize {
    FULLSCREEN
}
