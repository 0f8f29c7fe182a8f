package de.renmevio.nyssr.impl.network.client.handling;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;

/**
 * The client handling dependencies.
 */
interface IDependencies
{
    /**
     * @return The kernel configuration.
     * @see IKernelConfiguration
     */
    IKernelConfiguration getKernelConfiguration();
}
