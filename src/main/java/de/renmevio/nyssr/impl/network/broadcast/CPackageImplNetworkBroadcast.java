/*
 * Starts and stops the broadcast service and supplies its dependencies. start fetches the four
 * services listed in getDependencies, stores them, then builds CBroadcastService with this object
 * as IDependencies and activates it. stop deactivates the service and drops the reference. The
 * getters return null before the first start.
 */
package de.renmevio.nyssr.impl.network.broadcast;

import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.IConnectionRegistry;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNetworkBroadcast implements IServiceStarter, IDependencies {

    private CBroadcastService mBroadcastService;
    private INamespaceFactory mNamespaceFactory;
    private IMessageSender mMessageSender;
    private INameDb mNameDb;
    private IConnectionRegistry mConnectionRegistry;


    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        // start fetches these same four types with getServiceOrThrow, so the two lists must stay
        // in step.
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IMessageSender.class);
        aDependencyList.add(INameDb.class);
        aDependencyList.add(IConnectionRegistry.class);
    }


    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // Makes a second start a no-op while the service is running. After stop, a new service
        // with an empty history is created.
        if(mBroadcastService == null) {
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mMessageSender = aServiceRegistry.getServiceOrThrow(IMessageSender.class);
            mNameDb = aServiceRegistry.getServiceOrThrow(INameDb.class);
            mConnectionRegistry = aServiceRegistry.getServiceOrThrow(IConnectionRegistry.class);
            // The dependency fields are assigned before construction because activate reads the
            // namespace factory through the getter straight away.
            mBroadcastService = new CBroadcastService(this);
            mBroadcastService.activate(aServiceRegistry);
        }
    }


    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) {
        if(mBroadcastService != null) {
            // Only the service reference is cleared; the dependency fields keep their values after
            // stop.
            mBroadcastService.deactivate(aServiceRegistry);
            mBroadcastService = null;
        }
    }


    @Override
    public INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }


    @Override
    public IMessageSender getMessageSender() {
        return mMessageSender;
    }


    @Override
    public INameDb getNameDb() {
        return mNameDb;
    }


    @Override
    public IConnectionRegistry getConnectionRegistry() {
        return mConnectionRegistry;
    }
}
