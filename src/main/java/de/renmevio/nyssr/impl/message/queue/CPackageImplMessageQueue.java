/*
 * Starts and stops a single CMessageQueueRegistryFactory. The null checks make a second start do
 * nothing, and make stop without an earlier start do nothing.
 */
package de.renmevio.nyssr.impl.message.queue;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Starts and stops the message queue registry factory service.
 */
public final class CPackageImplMessageQueue implements IServiceStarter {

    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        // Passes on the factory's own needs, so the starter declares IMessageSender as its
        // dependency.
        CMessageQueueRegistryFactory.getDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            mService = new CMessageQueueRegistryFactory();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Cleared so that a later start builds and activates a fresh factory.
            mService = null;
        }
    }
}
