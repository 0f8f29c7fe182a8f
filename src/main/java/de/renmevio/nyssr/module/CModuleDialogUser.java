/*
 * Plug-in entry point that, when started, prints the version of the jar at the given URL and
 * registers a dialog user package starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.dialog.user.CPackageImplDialogUser;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public final class CModuleDialogUser implements IPlugIn {
    @Override
    public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);
        // The registry receives a new starter instance on each call to startPlugin.
        aServiceRegistry.addStarter(new CPackageImplDialogUser());
    }
}
