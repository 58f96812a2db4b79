package com.amazon.device.ads;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parser and wrapper for a list of creative type codes.
 */
public class CreativeTypes {
	private static final String TAG = CreativeTypes.class.getSimpleName();

	/**
	 * Enum of single creative types. Each has a display name and an optional
	 * short name.
	 */
	public static enum CreativeType {
		/**
		 * Only INTERSTITIAL and MODELESS_INTERSTITIAL have a short name; the others return null
		 * from getShortName.
		 */
		IMAGE_BANNER("Image Banner"), MRAID_1("MRAID 1.0"), MRAID_2("MRAID 2.0"), INTERSTITIAL("Interstitial", "i"), MODELESS_INTERSTITIAL("Modeless Interstitial", "mi");

		/** Display name of the creative type. */
		private final String displayName;

		/** Short name of the creative type, or null if it has none. */
		private final String shortName;

		/**
		 * Creates a creative type without a short name.
		 *
		 * @param displayName
		 *            - Display name of the creative type.
		 */
		CreativeType(final String displayName) {
			this(displayName, null);
		}

		/**
		 * Creates a creative type.
		 *
		 * @param displayName
		 *            - Display name of the creative type.
		 * @param shortName
		 *            - Short name of the creative type.
		 */
		CreativeType(final String displayName, final String shortName) {
			this.displayName = displayName;
			this.shortName = shortName;
		}

		/**
		 * Obtains the short name of the creative type.
		 *
		 * @return Short name of the creative type, or null if it has none.
		 */
		String getShortName() {
			return shortName;
		}

		@Override
		public String toString() {
			// Returns the display name, not the constant name.
			return displayName;
		}
	}

	/** Logger for outputting warnings. */
	private final MobileAdsLogger logger;

	/** Set when the list contains a video creative type (1003 or 1004). */
	private boolean supportsVideo = false;

	/** Set when the list contains a display creative type (1001 or 1002). */
	private boolean supportsDisplay = false;

	/** Set when the list contains the expandable creative type (1014). */
	private boolean hasExpandable = false;

	/** The creative type found in the list, if any. */
	private CreativeType creativeType;

	/**
	 * Creates a CreativeTypes object from a list of creative type codes.
	 *
	 * @param creativeTypes
	 *            list of creative types to use in this ad
	 */
	CreativeTypes(final JSONArray creativeTypes) {
		// Uses a new default logger factory; the second constructor allows a different factory to
		// be supplied.
		this(creativeTypes, new MobileAdsLoggerFactory());
	}

	/**
	 * Creates a CreativeTypes object from a list of creative type codes with a
	 * specified factory
	 *
	 * @param creativeTypes
	 *            list of creative types to use in this ad
	 * @param factory
	 *            the MobileAdsLoggerFactory
	 */
	CreativeTypes(final JSONArray creativeTypes, final MobileAdsLoggerFactory factory) {
		logger = factory.createLogger(TAG);
		// A null array leaves every flag false and creativeType null.
		if (creativeTypes != null) {
			for (int i = 0; i < creativeTypes.length(); ++i) {
				try {
					// Each later matching code overwrites creativeType, so among 1007, 1016, 1017
					// and 1008 the last one in the list wins. Unknown codes are ignored.
					switch (creativeTypes.getInt(i)) {
					case 1003:
					case 1004:
						supportsVideo = true;
						break;
					case 1001:
					case 1002:
						supportsDisplay = true;
						break;
					case 1007:
						creativeType = CreativeType.IMAGE_BANNER;
						break;
					case 1014:
						hasExpandable = true;
						break;
					case 1016:
						creativeType = CreativeType.MRAID_1;
						break;
					case 1017:
						creativeType = CreativeType.MRAID_2;
						break;
					case 1008:
						creativeType = CreativeType.INTERSTITIAL;
						break;
					default:
						break;
					}
				} catch (final JSONException e) {
					// A non-integer entry is logged and skipped, and parsing continues with the
					// next index.
					logger.d("Unable to parse creative type: %s", e.getMessage());
				}
			}
		}
	}
}
