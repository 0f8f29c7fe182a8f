/*
 * Limits what the routing-hints service can reach to three kernel services, which the package
 * starter supplies after fetching them in start.
 */
package de.renmevio.nyssr.impl.network.hints.routing;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.timer.ITimerManager;

interface  IDependencies
{
    INamespaceFactory getNamespaceFactory();

    ITimerManager getTimerManager();

    IKernelConfiguration getKernelConfiguration();
}
