/*
 * Registers the two registry notification record classes with the record registry helper service
 * on start and deregisters them on stop. getDependencies declares that helper as a dependency of
 * this starter, and start and stop look it up from the service registry.
 */
package de.renmevio.nyssr.microservice.registry.helper.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageMicroServiceRegistryHelperRecords implements IServiceStarter {
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // No null check follows this lookup, unlike in stop, so both registrations run against the
        // helper returned here.
        IRecordRegistryHelper helper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);
        helper.registerRecord(CRecordNotifyMicroServiceRegistryCreated.class);
        helper.registerRecord(CRecordNotifyMicroServiceRegistryDeleted.class);
    }

    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // The helper may be absent when stopping. In that case deregistration is skipped instead
        // of failing the stop.
        if (helper != null) {
            helper.deregisterRecord(CRecordNotifyMicroServiceRegistryCreated.class);
            helper.deregisterRecord(CRecordNotifyMicroServiceRegistryDeleted.class);
        }
    }
}
