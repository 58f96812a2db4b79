/*
 * Wraps an expirable listener, hands it to the superclass as the delegate, and forwards each
 * expiry callback to it inside a Runnable given to the inherited execute method.
 */
package com.amazon.device.ads;

/**
 * Internal-only {@link AdListener} which dispatches callbacks
 * to a delegate {@link ExpirableAdListener}.
 */
class DispatchingAdListener extends AsyncAdListenerBase {
	
	private final ExpirableAdListener listener;
	
	public DispatchingAdListener(ExpirableAdListener listener, MobileAdsLoggerFactory loggerFactory) {
		super(listener, loggerFactory);
		this.listener = listener;
	}
	
	@Override
	protected AdListener getDelegate() {
		return this.getListener();
	}
	
	protected ExpirableAdListener getListener() {
		return this.listener;
	}
	
	@Override
	public void onAdExpired(final Ad2 ad) {
		// The ad is final so the Runnable can capture it.
		execute(new Runnable() {
			@Override
			public void run() {
				getListener().onAdExpired(ad);
			}
		});
	}
}
