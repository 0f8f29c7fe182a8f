/*
 * Builds nano-service registries that all share the name database, message sender, listener
 * registry and message hook registry fetched when the factory is activated. getDependencies
 * declares those four services so the framework can provide them before activation. activate reads
 * them from the service registry and only then publishes the factory, so createRegistry is meant
 * to run after activate. deactivate withdraws the factory, and deleteRegistry shuts down a single
 * registry.
 */
package de.renmevio.nyssr.impl.nanoservice;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.message.hook.IMessageHookRegistry;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistryFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.listener.IListenerRegistry;

import org.jetbrains.annotations.NotNull;

final class CNanoServiceRegistryFactory implements INanoServiceRegistryFactory, IService {

    private INameDb                 mNameDb;
    private IListenerRegistry       mListenerRegistry;
    private IMessageHookRegistry    mMessageHookRegistry;
    private IMessageSender          mMessageSender;

    public static void getDependencies(IServiceDependencyList aDependencyList) {
        aDependencyList.add(INameDb.class);
        aDependencyList.add(IMessageSender.class);
        aDependencyList.add(IListenerRegistry.class);
        aDependencyList.add(IMessageHookRegistry.class);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        mNameDb = aServiceRegistry.getService(INameDb.class);
        mListenerRegistry = aServiceRegistry.getService(IListenerRegistry.class);
        mMessageSender = aServiceRegistry.getService(IMessageSender.class);
        mMessageHookRegistry = aServiceRegistry.getService(IMessageHookRegistry.class);
        // Registration comes after all four fields are assigned, so the factory is not published
        // before its services are stored.
        aServiceRegistry.registerService(INanoServiceRegistryFactory.class, this);
    }

    @Override
    @NotNull
    public INanoServiceRegistry createRegistry(@NotNull IId aNID) {
        // Each call builds a new registry for the given id; before activate runs, the shared
        // services passed here are still null.
        return new CNanoServiceRegistry(aNID, mMessageSender, mListenerRegistry,
                mMessageHookRegistry, mNameDb);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }

    @Override
    public void deleteRegistry(@NotNull INanoServiceRegistry aNanoServiceRegistry) {
        // Only the registry itself is deactivated, since the factory keeps no references to the
        // registries it created.
        aNanoServiceRegistry.deactivate();
    }
}
