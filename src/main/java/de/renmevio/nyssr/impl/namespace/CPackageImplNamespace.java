/*
 * Starts and stops the namespace part of the system as a service. It lists six required services,
 * fetches them from the service registry on start, and then creates and activates a
 * CNamespaceFactory that reads them back through this object's IDependencies getters. Stop
 * deactivates that factory and clears it, so a later start builds a fresh one.
 */
package de.renmevio.nyssr.impl.namespace;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.message.hook.IMessageHookRegistry;
import de.renmevio.nyssr.message.queue.IMessageQueueRegistryFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistryFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.target.registry.ITargetRegistryFactory;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNamespace implements IServiceStarter, IDependencies {
    private IService mService;
    private IKernelConfiguration mKernelConfiguration;
    private INamespaceRegistry mNamespaceRegistry;
    private IMessageHookRegistry mMessageHookRegistry;
    private IMessageQueueRegistryFactory mMessageQueueRegistryFactory;
    private INanoServiceRegistryFactory mNanoServiceRegistryFactory;
    private ITargetRegistryFactory mTargetRegistryFactory;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(INamespaceRegistry.class);
        aDependencyList.add(IMessageHookRegistry.class);
        aDependencyList.add(IMessageQueueRegistryFactory.class);
        aDependencyList.add(INanoServiceRegistryFactory.class);
        aDependencyList.add(ITargetRegistryFactory.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Running start again while a factory exists does nothing, so the dependencies are fetched
        // only once per start and stop cycle.
        if(mService == null) {
            // The fields are filled before the factory is created because the factory receives
            // this object and reads them through the getters; any missing service makes start
            // throw before a factory exists.
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
            mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
            mMessageHookRegistry = aServiceRegistry.getServiceOrThrow(IMessageHookRegistry.class);
            mMessageQueueRegistryFactory = aServiceRegistry.getServiceOrThrow(IMessageQueueRegistryFactory.class);
            mNanoServiceRegistryFactory = aServiceRegistry.getServiceOrThrow(INanoServiceRegistryFactory.class);
            mTargetRegistryFactory = aServiceRegistry.getServiceOrThrow(ITargetRegistryFactory.class);
            mService = new CNamespaceFactory(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Stop without a prior start, or a second stop, does nothing; clearing the field lets
        // start run again. The dependency fields keep their old values.
        if(mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

    @Override
    public IKernelConfiguration getKernelConfiguration() {
        return mKernelConfiguration;
    }

    @Override
    public INamespaceRegistry getNamespaceRegistry() {
        return mNamespaceRegistry;
    }

    @Override
    public IMessageHookRegistry getMessageHookRegistry() {
        return mMessageHookRegistry;
    }

    @Override
    public IMessageQueueRegistryFactory getMessageQueueRegistryFactory() {
        return mMessageQueueRegistryFactory;
    }

    @Override
    public INanoServiceRegistryFactory getNanoServiceRegistryFactory() {
        return mNanoServiceRegistryFactory;
    }

    @Override
    public ITargetRegistryFactory getTargetRegistryFactory() {
        return mTargetRegistryFactory;
    }
}
