/*
 * Creates message queue registries for namespaces. Each registry gets the namespace id, the post
 * man passed in and the one message sender that the factory fetched from the service registry on
 * activation. So activate must run before createRegistry, or registries are built with a null
 * sender. Freeing a registry only deactivates it.
 */
package de.renmevio.nyssr.impl.message.queue;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.message.IPostMan;
import de.renmevio.nyssr.message.queue.IMessageQueueRegistry;
import de.renmevio.nyssr.message.queue.IMessageQueueRegistryFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the message queue registries of the namespaces.
 */
final class CMessageQueueRegistryFactory implements IMessageQueueRegistryFactory, IService {

    /**
     * Null until activate runs; from then on, every registry created shares this one sender.
     */
    private IMessageSender mMessageSender;

    public static void getDependencies(IServiceDependencyList aDependencyList) {
        aDependencyList.add(IMessageSender.class);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        // The sender is fetched before the factory registers itself, so it is already set once
        // other services can look the factory up.
        mMessageSender = aServiceRegistry.getService(IMessageSender.class);
        aServiceRegistry.registerService(IMessageQueueRegistryFactory.class, this);
    }

    @Override
    public IMessageQueueRegistry createRegistry(IId aNsid, IPostMan aPosterAgent) {
        return new CMessageQueueRegistry(aNsid, aPosterAgent, mMessageSender);
    }

    @Override
    public void freeRegistry(IMessageQueueRegistry aRegistry) {
        // The factory keeps no list of the registries it created, so freeing just deactivates the
        // one passed in.
        aRegistry.deactivate();
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }
}
