package de.renmevio.nyssr.module;

import de.renmevio.nyssr.converter.impl.CConverterRegistry;

/**
 * Unlike most modules here, this one takes no service registry and adds no starter.
 */
public final class CModuleConverter {

	/** Initialize the converter registry */
	public static void initialize () {
		// The returned instance is discarded; the call is kept only so the converter registry
		// exists from startup.
		CConverterRegistry.getInstance();
	}

	private CModuleConverter () {} // nothing needed
}
