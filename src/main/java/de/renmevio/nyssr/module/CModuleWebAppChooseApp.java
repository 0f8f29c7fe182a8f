/*
 * Plug-in entry point that, when started, prints the version of the jar at the given URL and then
 * registers a CPackageImplWebAppChooseApp starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.app.chooseapp.CPackageImplWebAppChooseApp;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebAppChooseApp implements IPlugIn
{
	public void startPlugin(@NotNull final URL aUrl,
	                        @NotNull final ClassLoader aClassLoader,
	                        @NotNull final IServiceRegistry aServiceRegistry)
	{
		CVersionHelper.printJarVersion(aUrl);

		// A new starter instance is created on each call.
		aServiceRegistry.addStarter(new CPackageImplWebAppChooseApp());
	}
}
