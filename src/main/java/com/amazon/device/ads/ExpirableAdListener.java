package com.amazon.device.ads;

/**
 * {@link AdListener} that is also notified when an ad expires.
 */
public interface ExpirableAdListener extends AdListener {
	/**
	 * Called when a view no longer has an ad due to expiration. 
	 * @param ad View that the ad expired for.
	 */
	public abstract void onAdExpired(Ad2 ad);
}
