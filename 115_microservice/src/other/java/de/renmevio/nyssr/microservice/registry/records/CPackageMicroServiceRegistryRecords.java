/*
 * Registers the two registry notification record classes with the record registry helper when
 * started, and deregisters them when stopped. The helper is declared as a dependency; start fails
 * via getServiceOrThrow if it is missing. stop looks it up with getService and skips
 * deregistration when it is null, so stopping never throws for that reason.
 */
package de.renmevio.nyssr.microservice.registry.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageMicroServiceRegistryRecords implements IServiceStarter {

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        final IRecordRegistryHelper _recordRegistryHelper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);

        _recordRegistryHelper.registerRecord(CRecordNotifyMicroServiceRegistryCreated.class);
        _recordRegistryHelper.registerRecord(CRecordNotifyMicroServiceRegistryDeleted.class);
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        final IRecordRegistryHelper _recordRegistryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);

        if(_recordRegistryHelper != null) {
            _recordRegistryHelper.deregisterRecord(CRecordNotifyMicroServiceRegistryCreated.class);
            _recordRegistryHelper.deregisterRecord(CRecordNotifyMicroServiceRegistryDeleted.class);
        }
    }
}
