package com.amazon.device.ads;

/**
 * Convenience class to control SDK logging.
 */
public class AdsLog {
	private static final String TAG = AdsLog.class.getSimpleName();


	/*
	 * The logger that all calls of this class are passed to.
	 */
	private static final AdsLoggerImpl logger;

	static {
		// One logger instance is shared by every caller, so setLoggingEnabled affects all logging
		// done through this class and getLogger.
		logger = new AdsLoggerImpl(TAG);
	}

	/*
	 * Private to ensure it isn't instantiated.
	 */
	private AdsLog() {
	}

	/**
	 * Internal accessor for the Log object used for writing the log.
	 *
	 * @return AdsLoggerImpl.
	 */
	static AdsLoggerImpl getLogger() {
		return logger;
	}

	/**
	 * Tell AdsLog to write a custom message to the log.
	 *
	 * @param msg
	 *            Message to be written to the log.
	 */
	public static final void logMessage(final String msg) {
		// This only delegates; whether anything is written depends on the shared logger's enabled
		// state.
		logger.logMessage(msg);
	}

	/**
	 * Enables or disables logging.
	 *
	 * @param isLoggingEnabled
	 *            if true, enables logging.
	 */
	public static final void setLoggingEnabled(final boolean isLoggingEnabled) {
		logger.setLoggingEnabled(isLoggingEnabled);
	}
}
