/*
 * Service starter that registers three generated record classes with the record registry helper on
 * start and deregisters them on stop: the message-hooked notification and the message logger
 * register and deregister requests. getDependencies names IRecordRegistryHelper as the one
 * required service, and start and stop both fetch it from the service registry.
 */
package de.renmevio.nyssr.message.hook.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * The message hook package.
 */
public final class CPackageMessageHookRecords implements IServiceStarter {

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aList) {

        aList.add(IRecordRegistryHelper.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {

        IRecordRegistryHelper registryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // The assert only runs with assertions enabled; otherwise a null helper fails at the first
        // registerRecord call with a NullPointerException.
        assert registryHelper != null;

        registryHelper.registerRecord(CRecordNotifyMessageHooked.class);
        registryHelper.registerRecord(CRecordServiceRegisterMessageLogger.class);
        registryHelper.registerRecord(CRecordServiceDeregisterMessageLogger.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {

        IRecordRegistryHelper registryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        assert registryHelper != null;

        // Deregisters the same three classes, in the same order that start registered them.
        registryHelper.deregisterRecord(CRecordNotifyMessageHooked.class);
        registryHelper.deregisterRecord(CRecordServiceRegisterMessageLogger.class);
        registryHelper.deregisterRecord(CRecordServiceDeregisterMessageLogger.class);
    }
}
