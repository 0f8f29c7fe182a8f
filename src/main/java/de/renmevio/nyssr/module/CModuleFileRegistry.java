/*
 * Plug-in entry point that logs the version of the jar at the given URL, then registers a new
 * CPackageImplFileRegistry starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.file.registry.CPackageImplFileRegistry;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleFileRegistry implements IPlugIn {

	@Override
	public void startPlugin(@NotNull final URL aUrl, @NotNull final ClassLoader aLoader,
			@NotNull final IServiceRegistry aServiceRegistry) throws CException {
		// Runs before registration, so the version is printed even if adding the starter fails.
		CVersionHelper.printJarVersion(aUrl);
		aServiceRegistry.addStarter(new CPackageImplFileRegistry());
	}

}
