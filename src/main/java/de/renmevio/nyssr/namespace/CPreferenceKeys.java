/*
 * Non-instantiable holder of preference keys: a configuration node name and the key for
 * namespaces.
 */
package de.renmevio.nyssr.namespace;

public class CPreferenceKeys {
	private CPreferenceKeys() {}
	
	public static final String CONFIG_NODE_NAME = "namespace";
	
	public static final String KEY_NAMESPACES_TO_CREATE = "namespaces";
	
	
}
