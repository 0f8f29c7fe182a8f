/*
 * Plug-in entry point that prints the version of the jar at the given URL, then adds a new
 * connection printer starter to the service registry it was given.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.net.connection.printer.CPackageImplNetConnectionPrinter;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleLinkPrinter implements IPlugIn {


	@Override
	public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
		CVersionHelper.printJarVersion(aUrl);
		aServiceRegistry.addStarter(new CPackageImplNetConnectionPrinter());
	}

}
