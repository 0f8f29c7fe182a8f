/*
 * Entry point of the node-manager web app plug-in. startPlugin logs the version of the jar at aUrl
 * and adds one new CPackageImplWebAppNodeManager starter to the registry. aClassLoader is not
 * used.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.app.nodemanager.CPackageImplWebAppNodeManager;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Plugin entry point of the node-manager web app. It only registers the package starter.
 */
public class CModuleWebAppNodeManager implements IPlugIn {

    @Override
    public void startPlugin(@NotNull final URL aUrl,
                            @NotNull final ClassLoader aClassLoader,
                            @NotNull final IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);
        // A new starter instance is created on each call.
        aServiceRegistry.addStarter(new CPackageImplWebAppNodeManager());
    }
}
