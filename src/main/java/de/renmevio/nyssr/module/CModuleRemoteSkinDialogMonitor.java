/*
 * Plug-in entry point that hands its jar URL to the version helper, then registers a remote skin
 * dialog monitor package starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.remoteskin.dialog.monitor.CPackageImplRemoteSkinDialogMonitor;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleRemoteSkinDialogMonitor implements IPlugIn {
    @Override
    public void startPlugin(final @NotNull URL aUrl, final @NotNull ClassLoader aClassLoader, final @NotNull IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);
        // A fresh starter instance is created on each startPlugin call; the registry receives it
        // instead of the plug-in starting it directly.
        aServiceRegistry.addStarter(new CPackageImplRemoteSkinDialogMonitor());
    }
}
