/*
 * Plug-in entry point that prints the version of the jar at the given URL when started, then adds
 * a starter for the local file store implementation package to the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.local.file.store.service.CPackageImplLocalFileStoreTarget;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Plugin class of the plugin module main module.
 *
 */
public class CModuleLocalFileStore implements IPlugIn {

    /**
     * The class loader argument is not used; only the URL and the registry are needed.
     */
    @Override
    public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aLoader, @NotNull IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);

        // fill the registry with implementation classes
        aServiceRegistry.addStarter(new CPackageImplLocalFileStoreTarget());
    }
}
