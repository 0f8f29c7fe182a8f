/*
 * Holds the four side names as lowercase strings, plus a separate lookup that maps the uppercase
 * names TOP, LEFT, BOTTOM and RIGHT to 0 through 3.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements some hard-coded constants.
 */
public class CConstants {

	public static final String TOP = "top";
	public static final String LEFT = "left";
	public static final String BOTTOM = "bottom";
	public static final String RIGHT = "right";

	private static final Map<String, Integer> mIntegers = new HashMap<>();

	static {
		mIntegers.put("TOP", 0);
		mIntegers.put("LEFT", 1);
		mIntegers.put("BOTTOM", 2);
		mIntegers.put("RIGHT", 3);
	}

	/**
	 * Keys are case-sensitive. Any key other than the four uppercase names makes get return null,
	 * and unboxing that null to int throws a NullPointerException.
	 */
	public static int getInteger(String aKey) {
		return mIntegers.get(aKey);
	}
}
