/*
 * Entry point of the plug-in that ties the remote skin's GUI features to Swing: startPlugin prints
 * the version of the jar at the given URL and hands four package starters to the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.remoteskin.client.swing.uivars.CPackageImplRemoteSkinClientSwingUiVars;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.CPackageImplRemoteSkinClientSwing;
import de.renmevio.nyssr.impl.remoteskin.platform.CPackageImplRemoteSkinPlatform;
import de.renmevio.nyssr.impl.remoteskin.windowpositions.CPackageImplRemoteSkinWindowPositions;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Das Modul RemoteSkinSwing.
 *
 * Das Modul verbindet die Gui-Features der RemoteSkin mit der Swing.
 */
public final class CModuleRemoteSkinSwing implements IPlugIn {

	public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {

		// The class loader argument is not used; only the URL and the registry are.
		CVersionHelper.printJarVersion(aUrl);

		aServiceRegistry.addStarter(new CPackageImplRemoteSkinClientSwingUiVars());
		aServiceRegistry.addStarter(new CPackageImplRemoteSkinClientSwing());
		// This starter brings up the Swing platform context and registers it under the SWING name.
		aServiceRegistry.addStarter(new CPackageImplRemoteSkinPlatform());
		aServiceRegistry.addStarter(new CPackageImplRemoteSkinWindowPositions());
	}

}
