// Stand-in for the MoPub ad unit, whose SDK is not in the tree: an AdUnitBase with nothing to show (never ready).
package com.jalmelia.ads;

public class mXMoPub extends AdUnitBase {
}
