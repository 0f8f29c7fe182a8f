/*
 * Acts as the plug-in entry point for the local software updater: it prints the jar's version and
 * hands two service starters to the registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.software.updater.local.CPackageImplSoftwareUpdaterLocal;
import de.renmevio.nyssr.impl.software.updater.local.records.CPackageImplSoftwareUpdaterLocalRecords;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleLocalSoftwareUpdater implements IPlugIn {
	public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
		CVersionHelper.printJarVersion(aUrl);

		// The records starter, shown above, registers the DownloadResult record with the record
		// registry helper.
		aServiceRegistry.addStarter(new CPackageImplSoftwareUpdaterLocalRecords());
		aServiceRegistry.addStarter(new CPackageImplSoftwareUpdaterLocal());
	}
}
