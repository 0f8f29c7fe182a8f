package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.tcp.client.CPackageTcpClient;
import de.renmevio.nyssr.impl.tcp.connection.CPackageTcpConnection;
import de.renmevio.nyssr.impl.tcp.factory.CPackageTcpFactory;
import de.renmevio.nyssr.impl.tcp.namespace.CPackageImplNamespaceCreator;
import de.renmevio.nyssr.impl.tcp.server.CPackageTcpServer;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * This module provides the Nyss framework TCP feature. The included packages
 * must tell the service manager how to load resources in order to work with all
 * dependencies.
 * <p>
 * A module describes the granularity of the whole framework. Running
 * NyssR means starting at least one module.
 */
public final class CModuleTcp implements IPlugIn {
    /**
     * The module tells the service manager the loading order and its
     * dependencies.
     */
    @Override
    public void startPlugin(@NotNull final URL aUrl, @NotNull final ClassLoader aClassLoader, @NotNull final IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);
        // Each package is handed to the registry as a starter, the record package first. It states
        // its own need for IRecordRegistryHelper through getDependencies. A new TCP package has to
        // be added here, or this module never hands it to the registry.
        aServiceRegistry.addStarter(new CPackageTcpRecords());
        aServiceRegistry.addStarter(new CPackageImplNamespaceCreator());
        aServiceRegistry.addStarter(new CPackageTcpClient());
        aServiceRegistry.addStarter(new CPackageTcpConnection());
        aServiceRegistry.addStarter(new CPackageTcpFactory());
        aServiceRegistry.addStarter(new CPackageTcpServer());
    }
}
