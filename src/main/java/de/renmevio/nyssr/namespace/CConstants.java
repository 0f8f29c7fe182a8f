/*
 * Non-instantiable holder for shared string constants; it defines one property key base.
 */
package de.renmevio.nyssr.namespace;

public final class CConstants {
	private CConstants() {}
	
	//
	// Properties
	//
	
	public static final String BASE_PROPERTY_KEY_QUEUE = "queue";
}
