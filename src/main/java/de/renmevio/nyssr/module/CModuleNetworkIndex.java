/*
 * Plug-in entry point whose start hook hands a new network index application to the service
 * registry as a starter.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.network.index.application.CPackageNetworkIndexApplication;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleNetworkIndex implements IPlugIn {

    @Override
    public void startPlugin(@NotNull URL iLocation, @NotNull ClassLoader iBaseClassLoader, @NotNull IServiceRegistry iServiceRegistry) {
        // Each startPlugin call builds a fresh application instance and passes it to the registry.
        iServiceRegistry.addStarter( new CPackageNetworkIndexApplication() );
    }
}
