/*
 * Plug-in entry point that, when started, prints the version of the jar at the given URL and hands
 * a choose-node web dialog package starter to the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.choosenode.CPackageImplWebDialogChooseNode;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebDialogChooseNode implements IPlugIn {

	@Override
	public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
		CVersionHelper.printJarVersion(aUrl);
		// A new starter is created on each call; the class loader argument goes unused.
		aServiceRegistry.addStarter(new CPackageImplWebDialogChooseNode());
	}
}
