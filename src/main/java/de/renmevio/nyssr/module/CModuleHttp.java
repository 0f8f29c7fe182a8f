/*
 * Plug-in entry point for the HTTP module: prints the version of the jar at the given URL and
 * registers the HTTP package's service starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.httpd.CPackageImplHttpd;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleHttp implements IPlugIn
{
	@Override
	public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry)
	{
		CVersionHelper.printJarVersion(aUrl);
		aServiceRegistry.addStarter(new CPackageImplHttpd());
	}
}
