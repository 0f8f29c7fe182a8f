/*
 * Lists the four platform services the collector reaches through its dependency object; the
 * package starter implements it and fills them during start.
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.timer.ITimerManager;

interface IDependencies {
    INamespaceFactory getNamespaceFactory();

    IHelperForLocalMicroServices getHelperForLocalMicroServices();

    IKernelConfiguration getKernelConfiguration();

    ITimerManager getTimerManager();
}
