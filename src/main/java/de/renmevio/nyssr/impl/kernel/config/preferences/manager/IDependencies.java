package de.renmevio.nyssr.impl.kernel.config.preferences.manager;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespace;

import org.jetbrains.annotations.NotNull;

/**
 * Internal interface to distribute dependencies to working objects
 */
interface IDependencies
{
    @NotNull INamespace getSystemNamespace();

    /**
     * Source of the preference nodes that working targets read and change.
     */
    @NotNull IKernelConfiguration getKernelConfiguration();

}
