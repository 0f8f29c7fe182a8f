/*
 * Plug-in entry point that, when started, prints the version of its jar and registers a file-store
 * application starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.file.store.app.CPackageImplFileStoreApp;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleFileStore implements IPlugIn {

	@Override
	public void startPlugin(@NotNull final URL jarURLs, @NotNull final ClassLoader jarClassLoader,
			@NotNull final IServiceRegistry serviceRegistry) {

		// Reads the version from the jar URL passed in, before the starter is registered.
		CVersionHelper.printJarVersion(jarURLs);
		serviceRegistry.addStarter(new CPackageImplFileStoreApp());
	}
}
