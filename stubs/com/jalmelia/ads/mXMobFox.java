// Stand-in for the MobFox ad unit, whose SDK is not in the tree: an AdUnitBase with nothing to show (never ready).
package com.jalmelia.ads;

public class mXMobFox extends AdUnitBase {
}
