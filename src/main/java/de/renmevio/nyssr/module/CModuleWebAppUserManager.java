package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.app.usermanager.CPackageImplWebAppUserManager;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Plugin entry point. It only registers a new starter and leaves dependency resolution and
 * activation to that starter's start method.
 */
public class CModuleWebAppUserManager implements IPlugIn
{
	/**
	 * Start the plugin
	 *
	 * @param aUrl             The URL we get loaded from
	 * @param aClassLoader     The classloader to use by the startee if needed
	 * @param aServiceRegistry The service registry to register to
	 */
	@Override
	public void startPlugin( @NotNull final URL aUrl, @NotNull final ClassLoader aClassLoader, @NotNull final IServiceRegistry aServiceRegistry )
	{
		// Print the jar version
		CVersionHelper.printJarVersion( aUrl );

		// Register starter to use
		aServiceRegistry.addStarter( new CPackageImplWebAppUserManager() );
	}
}
