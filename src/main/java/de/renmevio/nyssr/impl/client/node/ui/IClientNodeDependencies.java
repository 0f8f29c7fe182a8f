/*
 * Supplies the kernel services a client node works with; the connect dialog uses only the kernel
 * configuration, to read and write its preferences.
 */
package de.renmevio.nyssr.impl.client.node.ui;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.timer.ITimerManager;

public interface IClientNodeDependencies {

    IKernelConfiguration getKernelConfiguration();

    ITimerManager getTimerManager();

    IMicroServiceRegistryCollector getMicroServiceRegistryCollector();

    INamespaceFactory getNamespaceFactory();
}
