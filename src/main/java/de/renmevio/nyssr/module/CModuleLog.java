package de.renmevio.nyssr.module;

/**
 * Module for log relevant packages
 *
 *
 */
public final class CModuleLog {

	/** ctor */
	private CModuleLog () {
		// nothing needed
	}

	/** Initialize attached services */
	public static void initialize () {
		// nothing needed yet
	}

}
