/*
 * Checks once, at class load, whether the os.name property starts with Windows.
 */
package de.renmevio.nyssr.util;

public final class CUtilOS {

	public static final boolean IS_WINDOWS =
			System.getProperty("os.name").
			startsWith("Windows");
	
    private CUtilOS() {
    }

}
