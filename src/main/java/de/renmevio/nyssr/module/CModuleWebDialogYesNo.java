package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.yesno.CPackageImplWebDialogYesNo;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * A really simple module for our framework.
 * On start the function {@link #startPlugin(URL, ClassLoader, IServiceRegistry)} is called.
 * Use this function to add starters for your packages.
 */
public class CModuleWebDialogYesNo
implements IPlugIn {

	// IPlugIn implementation
	
	@Override
	public void startPlugin(
			@NotNull final URL aUrl,
			@NotNull final ClassLoader aClassLoader,
			@NotNull final IServiceRegistry aServiceRegistry) {
		// Print version
		CVersionHelper.printJarVersion(aUrl);

		// Add starter to start the package functionality.
		aServiceRegistry.addStarter(new CPackageImplWebDialogYesNo());
	}
	
}
