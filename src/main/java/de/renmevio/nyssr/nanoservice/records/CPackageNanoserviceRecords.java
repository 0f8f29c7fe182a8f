/*
 * Registers fifteen nano-service record classes with the record registry helper when the service
 * starts, and deregisters the same fifteen when it stops. The helper is the only dependency
 * declared. start and stop each fetch it from the service registry instead of keeping it in a
 * field, so no state is held between calls. start treats the helper as required, while stop skips
 * all deregistration when the helper is not available.
 */
package de.renmevio.nyssr.nanoservice.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageNanoserviceRecords implements IServiceStarter {
    @Override
    public void getDependencies(
        @NotNull IServiceDependencyList aDependencyList
    ) {
        // Declaring the helper here ties this starter to the one service that start and stop both
        // look up.
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(
        @NotNull IServiceRegistry aServiceRegistry
    ) throws Exception {
        final IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // The assert only runs when the JVM has assertions enabled; otherwise a missing helper is
        // not caught at this point.
        assert(null != helper);
        // Any record class added to this list needs a matching deregisterRecord call in stop, so
        // that stop undoes exactly what start registered.
        helper.registerRecord(CRecordOfANanoService.class);
        helper.registerRecord(CRecordNanoServiceAddObserver.class);
        helper.registerRecord(CRecordNanoServiceAddObservers.class);
        helper.registerRecord(CRecordNanoServiceDeregisterService.class);
        helper.registerRecord(CRecordNanoServiceGetServiceInfo.class);
        helper.registerRecord(CRecordNanoServiceRegisterService.class);
        helper.registerRecord(CRecordNanoServiceRegisterServiceAndObserver.class);
        helper.registerRecord(CRecordNanoServiceRemoveObserver.class);
        helper.registerRecord(CRecordNanoServiceRemoveObservers.class);
        helper.registerRecord(CRecordNanoServiceTriggerRecall.class);
        helper.registerRecord(CRecordNanoServiceUpdateServices.class);
        helper.registerRecord(CRecordNanoServiceNotifyServiceDeregistered.class);
        helper.registerRecord(CRecordNanoServiceNotifyObserverAdded.class);
        helper.registerRecord(CRecordNanoServiceNotifyObserverRemoved.class);
        helper.registerRecord(CRecordNanoServiceNotifyServiceRegistered.class);
    }

    @Override
    public void stop(
        @NotNull IServiceRegistry aServiceRegistry
    ) throws Exception {
        final IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // Unlike start, this tolerates a missing helper, so stopping still completes when the
        // helper has already gone away.
        if (null != helper) {
            // Same fifteen classes in the same order as the registrations in start.
            helper.deregisterRecord(CRecordOfANanoService.class);
            helper.deregisterRecord(CRecordNanoServiceAddObserver.class);
            helper.deregisterRecord(CRecordNanoServiceAddObservers.class);
            helper.deregisterRecord(CRecordNanoServiceDeregisterService.class);
            helper.deregisterRecord(CRecordNanoServiceGetServiceInfo.class);
            helper.deregisterRecord(CRecordNanoServiceRegisterService.class);
            helper.deregisterRecord(CRecordNanoServiceRegisterServiceAndObserver.class);
            helper.deregisterRecord(CRecordNanoServiceRemoveObserver.class);
            helper.deregisterRecord(CRecordNanoServiceRemoveObservers.class);
            helper.deregisterRecord(CRecordNanoServiceTriggerRecall.class);
            helper.deregisterRecord(CRecordNanoServiceUpdateServices.class);
            helper.deregisterRecord(CRecordNanoServiceNotifyServiceDeregistered.class);
            helper.deregisterRecord(CRecordNanoServiceNotifyObserverAdded.class);
            helper.deregisterRecord(CRecordNanoServiceNotifyObserverRemoved.class);
            helper.deregisterRecord(CRecordNanoServiceNotifyServiceRegistered.class);
        }
    }
}
