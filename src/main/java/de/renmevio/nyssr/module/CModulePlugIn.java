/*
 * Registers the plugin implementation, its target package and the plugin records as starters with
 * the given service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.plugin.CPackageImplPlugin;
import de.renmevio.nyssr.impl.plugin.target.CPackageImplPluginTarget;
import de.renmevio.nyssr.plugin.records.CPackagePluginRecords;
import de.renmevio.nyssr.service.IServiceRegistry;

/**
 * The module registers the plugIn services and records
 *
 *
 */
public final class CModulePlugIn {

	/** Ctor */
	private CModulePlugIn () {
		// nothing needed
	}


	/** Initialize module */
	public static void initialize (final IServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(new CPackageImplPlugin());
		aServiceRegistry.addStarter(new CPackageImplPluginTarget());
		// Unlike most modules here, the records package is added after the implementation packages
		// rather than before them.
		aServiceRegistry.addStarter(new CPackagePluginRecords());
	}

}
