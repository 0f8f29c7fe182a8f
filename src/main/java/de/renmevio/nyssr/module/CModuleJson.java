package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.json.parser.CPackageImplJsonParser;
import de.renmevio.nyssr.impl.json.writer.CPackageImplJsonWriter;
import de.renmevio.nyssr.impl.service.CServiceRegistry;

/**
 * The json module registers the json parser and json writer services.
 *
 */
public final class CModuleJson {

	/** Ctor */
	private CModuleJson () {
		// nothing needed here
	}

	/**
	 * Initialize the module
	 * @param aServiceRegistry - current service registry
	 */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		// Parser and writer are two separate starters; adding one does not add the other.
		aServiceRegistry.addStarter(new CPackageImplJsonParser());
		aServiceRegistry.addStarter(new CPackageImplJsonWriter());
	}

}
