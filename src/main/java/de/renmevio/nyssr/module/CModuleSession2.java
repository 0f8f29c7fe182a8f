/*
 * Plug-in entry point that, when started, passes its jar URL to CVersionHelper and then registers
 * two new starters with the supplied service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.session.manager.CPackageImplSessionManager;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.session.api.records.CPackageSessionApiRecords;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleSession2 implements IPlugIn {

	@Override
	public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
		CVersionHelper.printJarVersion(aUrl);

		// The session API records starter is added before the session manager starter.
		aServiceRegistry.addStarter(new CPackageSessionApiRecords());
		aServiceRegistry.addStarter(new CPackageImplSessionManager());
	}

}
