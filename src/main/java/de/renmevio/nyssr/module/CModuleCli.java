/*
 * Plug-in entry point that, when started, prints its jar's version and then registers a CLI
 * display object as a starter with the supplied service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.cli.display.CPackageImplCliDisplay;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleCli implements IPlugIn
{
	public void startPlugin(@NotNull final URL pJarUrl, @NotNull final ClassLoader pClassLoader, @NotNull final IServiceRegistry pServiceRegistry)
	{
		CVersionHelper.printJarVersion(pJarUrl);
		// Runs only after the version print returns; if printJarVersion throws, no starter is
		// added.
		pServiceRegistry.addStarter(new CPackageImplCliDisplay());
	}
}
