/*
 * Registers the record database package with a service registry; the class only holds a static
 * method and cannot be instantiated.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.record.db.CPackageRecordDb;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

public final class CModuleRecordDb {
	// #########################################################################

	private CModuleRecordDb() {
		super();
	}

	// #########################################################################

	public static void initialize(@NotNull final IServiceRegistry aServiceRegistry) {
		// Each call builds a new CPackageRecordDb and hands it to addStarter.
		aServiceRegistry.addStarter(new CPackageRecordDb());
	}

	// #########################################################################
}
