// Stand-in for the Flurry ads SDK, which cannot be had here: a type only (mXFlurry's shouldDisplayAd takes it; the stand-in never asks).
package com.flurry.android;

public enum FlurryAdType {
}
