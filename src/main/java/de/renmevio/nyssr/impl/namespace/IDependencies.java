/*
 * Collects the services a namespace and its factory need so they travel as one object.
 * CPackageImplNamespace fills them from the service registry, and CNamespace reads its factories,
 * configuration and hook registry through it.
 */
package de.renmevio.nyssr.impl.namespace;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.message.hook.IMessageHookRegistry;
import de.renmevio.nyssr.message.queue.IMessageQueueRegistryFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistryFactory;
import de.renmevio.nyssr.target.registry.ITargetRegistryFactory;

interface IDependencies {
    IKernelConfiguration getKernelConfiguration();
    INamespaceRegistry getNamespaceRegistry();
    IMessageHookRegistry getMessageHookRegistry();
    IMessageQueueRegistryFactory getMessageQueueRegistryFactory();
    INanoServiceRegistryFactory getNanoServiceRegistryFactory();
    ITargetRegistryFactory getTargetRegistryFactory();
}
