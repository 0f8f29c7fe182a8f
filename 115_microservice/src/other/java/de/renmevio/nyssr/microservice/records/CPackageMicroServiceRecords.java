/*
 * Registers the three microservice record classes with the record registry helper when started,
 * and deregisters them when stopped. getDependencies names the helper, so the starter can order
 * this after it. start uses getServiceOrThrow and fails if the helper is unavailable. stop uses
 * getService and tolerates its absence.
 */
package de.renmevio.nyssr.microservice.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageMicroServiceRecords implements IServiceStarter {

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        final IRecordRegistryHelper _recordRegistryHelper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);

        _recordRegistryHelper.registerRecord(CRecordMicroService.class);
        _recordRegistryHelper.registerRecord(CRecordNotifyMicroServiceAvailable.class);
        _recordRegistryHelper.registerRecord(CRecordNotifyMicroServiceRemoved.class);
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        final IRecordRegistryHelper _recordRegistryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);

        // When the helper is no longer returned, deregistration is skipped rather than failing the
        // stop.
        if(_recordRegistryHelper != null) {
            _recordRegistryHelper.deregisterRecord(CRecordMicroService.class);
            _recordRegistryHelper.deregisterRecord(CRecordNotifyMicroServiceAvailable.class);
            _recordRegistryHelper.deregisterRecord(CRecordNotifyMicroServiceRemoved.class);
        }
    }
}
