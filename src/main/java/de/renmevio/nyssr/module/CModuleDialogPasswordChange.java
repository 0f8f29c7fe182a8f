/*
 * Plug-in entry point that prints the version of the jar at the given URL, then registers a
 * starter for the password-change dialog package with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.dialog.password.change.CPackageImplDialogPasswordChange;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public final class CModuleDialogPasswordChange implements IPlugIn {
	@Override
	public void startPlugin(@NotNull final URL aUrl, @NotNull final ClassLoader aClassLoader,
	                        @NotNull final IServiceRegistry aServiceRegistry) {
		CVersionHelper.printJarVersion(aUrl);
		// Each call to startPlugin hands the registry a new starter instance.
		aServiceRegistry.addStarter(new CPackageImplDialogPasswordChange());
	}

}
