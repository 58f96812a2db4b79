package com.amazon.device.ads;

import java.util.HashMap;

/**
 * Enum containing legal anchor positions possible through the public API.
 * 
 */
enum AnchorPosition {
	/**
	 * These constants map to lowercase hyphenated names in byName, such as TOP_LEFT to "top-left".
	 */
	TOP_LEFT, TOP_RIGHT, CENTER, BOTTOM_LEFT, BOTTOM_RIGHT, TOP_CENTER, BOTTOM_CENTER;

	/**
	 * Map of AnchorPosition values by name.
	 */
	private static final HashMap<String, AnchorPosition> byName = new HashMap<String, AnchorPosition>();
	static {
		byName.put("top-left", AnchorPosition.TOP_LEFT);
		byName.put("top-right", AnchorPosition.TOP_RIGHT);
		byName.put("top-center", AnchorPosition.TOP_CENTER);
		byName.put("bottom-left", AnchorPosition.BOTTOM_LEFT);
		byName.put("bottom-right", AnchorPosition.BOTTOM_RIGHT);
		byName.put("bottom-center", AnchorPosition.BOTTOM_CENTER);
		byName.put("center", AnchorPosition.CENTER);
	}

	/**
	 * Retrieves the AnchorPosition matching the given name.
	 * @param name The name to lookup.
	 * @return An AnchorPosition matching the name, if it exists. Null otherwise.
	 */
	public static AnchorPosition fromName(final String name) {
		// Lookup is exact and case-sensitive: "Top-Left", an unknown name, or null all return
		// null.
		return byName.get(name);
	}
}
