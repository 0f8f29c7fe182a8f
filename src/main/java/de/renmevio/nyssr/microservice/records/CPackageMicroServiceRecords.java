/*
 * Service starter that makes the two microservice notification record types known to the record
 * registry. Listing IRecordRegistryHelper as a dependency lets start fetch it with
 * getServiceOrThrow and register both classes.
 */
package de.renmevio.nyssr.microservice.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageMicroServiceRecords implements IServiceStarter {
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper helper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);
        helper.registerRecord(CRecordNotifyMicroServiceAvailable.class);
        helper.registerRecord(CRecordNotifyMicroServiceRemoved.class);
    }

    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // getService instead of getServiceOrThrow lets stop finish when the helper is already
        // gone; in that case nothing is deregistered.
        IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        if (helper != null) {
            helper.deregisterRecord(CRecordNotifyMicroServiceAvailable.class);
            helper.deregisterRecord(CRecordNotifyMicroServiceRemoved.class);
        }
    }
}
