/*
 * Offers, as a service, the factory that builds one target registry per namespace. The starter
 * first reads the dependency list; activate then fetches the message sender, message logger
 * factory and listener registry from the service registry and publishes this factory.
 * createTargetRegistry hands those shared collaborators, with the namespace and its queue
 * registry, to each new registry and activates it. deactivate only withdraws the factory and
 * leaves registries already created alone.
 */
package de.renmevio.nyssr.impl.target.registry;

import de.renmevio.nyssr.address.CNamespaceAddress;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.message.logger.IMessageLoggerFactory;
import de.renmevio.nyssr.message.queue.IMessageQueueRegistry;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.listener.IListenerRegistry;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.ITargetRegistryFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Factory service that configures and creates target registries for namespaces.
 */
public final class CTargetRegistryFactory implements ITargetRegistryFactory, IService {

    private IMessageLoggerFactory mMessageLoggerFactory;
    private IListenerRegistry mListenerRegistry;
    private IMessageSender mMessageSender;


    /**
     * Static so the starter can declare dependencies before any instance exists;
     * IRecordRegistryHelper must be available although activate keeps no reference to it.
     */
    public static void getDependencies(IServiceDependencyList aDependencyList) {
        aDependencyList.add(IMessageSender.class);
        aDependencyList.add(IMessageLoggerFactory.class);
        aDependencyList.add(IListenerRegistry.class);
        aDependencyList.add(IRecordRegistryHelper.class);
    }


    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        // createTargetRegistry passes these fields on, so it relies on activate having run first.
        mMessageLoggerFactory = aServiceRegistry.getService(IMessageLoggerFactory.class);
        mListenerRegistry = aServiceRegistry.getService(IListenerRegistry.class);
        mMessageSender = aServiceRegistry.getService(IMessageSender.class);

        aServiceRegistry.registerService(ITargetRegistryFactory.class, this);
    }


    @Override
    @NotNull
    @SuppressWarnings("AssignmentToMethodParameter")
    public ITargetRegistry createTargetRegistry(@NotNull INamespace aNamespace,
            @NotNull CNamespaceAddress aNamespaceAddress,
            @NotNull IMessageQueueRegistry aMessageQueueRegistry) {

        final CTargetRegistry tr = new CTargetRegistry();

        // aNamespaceAddress is not passed on; the registry takes its address from
        // aNamespace.getAddress() instead.
        tr.activate(aNamespace, aMessageQueueRegistry, mMessageSender,
                mMessageLoggerFactory, mListenerRegistry);

        return tr;
    }


    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        // Remove this service from the registry.
        aServiceRegistry.deregisterService(this);
    }
}
