/*
 * When started as a plug-in, passes its resource URL to the version helper, then registers a
 * database package starter with the given service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.database.CPackageDatabase;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleH2Database implements IPlugIn {

	@Override
	public void startPlugin(
				@NotNull URL pResource, 
				@NotNull ClassLoader pCodeLoader,
				@NotNull IServiceRegistry pRegistry
			) {
		
		CVersionHelper.printJarVersion(pResource);
		// Each call creates a new CPackageDatabase instance.
		pRegistry.addStarter(new CPackageDatabase());
	}

}
