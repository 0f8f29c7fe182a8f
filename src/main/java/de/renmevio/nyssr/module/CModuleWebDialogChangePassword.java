/*
 * Plug-in entry point that, when started, passes its own URL to the version helper and then
 * registers a new change-password web dialog package instance as a starter with the given service
 * registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.changepassword.CPackageImplWebDialogChangePassword;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebDialogChangePassword implements IPlugIn
{
	public void startPlugin ( @NotNull final URL aUrl, @NotNull final ClassLoader aClassLoader, @NotNull final IServiceRegistry aServiceRegistry )
	{
		CVersionHelper.printJarVersion(aUrl);

		aServiceRegistry.addStarter(new CPackageImplWebDialogChangePassword());
	}
}
