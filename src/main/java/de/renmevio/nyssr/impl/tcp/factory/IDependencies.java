package de.renmevio.nyssr.impl.tcp.factory;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.tcp.ITcpClientFactory;
import de.renmevio.nyssr.tcp.ITcpServerFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Getter for external objects.
 */
interface IDependencies {
    /**
     * Get Kernel configuration
     *
     * @return Kernel configuration
     */
    @NotNull
    IKernelConfiguration getKernelConfiguration();

    /**
     * Get {@link ITcpClientFactory}
     *
     * @return TCP client factory
     */
    @NotNull
    ITcpClientFactory getTcpClientFactory();


    /**
     * Get {@link ITcpServerFactory}
     *
     * @return TCP server factory
     */
    @NotNull
    ITcpServerFactory getTcpServerFactory();

    /**
     * Get name database.
     *
     * @return The name database.
     */
    @NotNull
    INameDb getNameDb();

    /**
     * Get the namespace factory
     *
     * @return Namespace factory.
     */
    @NotNull
    INamespaceFactory getNamespaceFactory();
}
