/*
 * Plug-in entry point that, when started, prints the version of the jar at the given URL and then
 * registers a new CPackageImplWebDialogRevokeRights with the service registry as a starter.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.revokerights.CPackageImplWebDialogRevokeRights;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebDialogRevokeRights implements IPlugIn {

    @Override
    public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);
        // Each startPlugin call creates a new starter instance and adds it to the registry.
        aServiceRegistry.addStarter(new CPackageImplWebDialogRevokeRights());
    }
}
