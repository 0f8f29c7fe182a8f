/*
 * Supplies the collector with the namespace factory, timer manager and kernel configuration,
 * filled by the package starter during start.
 */
package de.renmevio.nyssr.impl.network.costs;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.timer.ITimerManager;

interface IDependencies {
    INamespaceFactory getNamespaceFactory();

    ITimerManager getTimerManager();

    IKernelConfiguration getKernelConfiguration();

}
