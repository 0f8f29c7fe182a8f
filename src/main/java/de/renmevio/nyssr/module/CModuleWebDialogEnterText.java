package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.entertext.CPackageImplWebDialogEnterText;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Plug-in entry point whose only job is to add the enter-text web dialog package as a starter.
 */
public class CModuleWebDialogEnterText implements IPlugIn
{
	/**
	 * Starts the Plugin, the Plugin is registering its starters.
	 *
	 * @param aUrl             the location of this plugin's jar.
	 * @param aClassLoader     the class loader of this plugin.
	 * @param aServiceRegistry the registry the starters are added to.
	 */
	@Override
	public void startPlugin( @NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry )
	{
		// The version is printed from the jar location passed in, before the starter is added to
		// the registry.
		CVersionHelper.printJarVersion( aUrl );

		//
		// register starters
		//

		aServiceRegistry.addStarter( new CPackageImplWebDialogEnterText() );
	}

}
