package com.amazon.device.ads;

/**
 * Default AdListener implementation that only logs the ad events.
 */
public class DefaultAdListener implements ExpirableAdListener {
	/**
	 * The tag used to identify logs from the {@link DefaultAdListener}.
	 */
	final String tag;
	/**
	 * Every event is logged through this logger under the instance's tag.
	 */
	private final MobileAdsLogger logger;
	
	/**
	 * Creates a default {@link AdListener} for handling ad events from an Ad View.
	 */
	public DefaultAdListener() {
		// The public constructor tags logs with the simple class name, "DefaultAdListener".
		this(DefaultAdListener.class.getSimpleName());
	}
	
	/**
	 * Creates a default {@link AdListener} for handling ad events from an Ad View.
	 * @param tag Tag used to identify logs from the {@link DefaultAdListener}.
	 */
	DefaultAdListener(String tag) {
		this.tag = tag;
		// Built once per instance, so each tag gets its own logger.
		logger = new MobileAdsLoggerFactory().createMobileAdsLogger(this.tag);
	}
	
	/**
	 * Called when the ad was dismissed.
	 * @param ad The ad that was dismissed.
	 */
	@Override
	public void onAdDismissed(Ad2 ad) {
		logger.debug("Default ad listener called - Ad Dismissed.");
	}
	
	/**
	 * Called when the ad fails to load.
	 * @param ad View for which the error occurred.
	 * @param error AdError object representing the error condition.
	 */
	@Override
	public void onAdFailedToLoad(Ad2 ad, AdError error) {
		// error is dereferenced here, so it must not be null.
		logger.warn("Default ad listener called - Ad Failed to Load. Error code: %s, Error Message: %s", error.getCode(), error.getMessage());
	}
	
	/**
	 * Called when a new ad was loaded for a view.
	 * @param ad View that loaded the ad.
	 * @param creativeTypes The creative types of the loaded ad.
	 */
	@Override
	public void onAdLoaded(Ad2 ad, CreativeTypes creativeTypes) {
		logger.debug("Default ad listener called - AdLoaded.");
	}
	
	/**
	 * Called when a view no longer has an ad due to expiration.
	 * @param ad View that the ad expired for.
	 */
	@Override
	public void onAdExpired(Ad2 ad) {
		logger.debug("Default ad listener called - Ad Expired.");
	}
}
