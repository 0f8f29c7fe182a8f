/*
 * Registers the eight target-registry record classes with the record registry helper service when
 * this service starts, and deregisters the same eight when it stops. getDependencies names the
 * helper so the service registry can order startup around it. start and stop each fetch the helper
 * from the registry rather than keeping a reference between calls.
 */
package de.renmevio.nyssr.target.registry.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Used by sub nyssr package to register its records.
 */
public final class CPackageTargetRegistryRecords implements IServiceStarter {
    /**
     * This is the only declared dependency, and start and stop look up nothing else.
     */
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        var helper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);
        helper.registerRecord(CRecordDeregisterTarget.class);
        helper.registerRecord(CRecordGetTargetInfo.class);
        helper.registerRecord(CRecordRegisterTarget.class);
        helper.registerRecord(CRecordStartTarget.class);
        helper.registerRecord(CRecordNotifyTargetDeregistered.class);
        helper.registerRecord(CRecordNotifyTargetRegistered.class);
        helper.registerRecord(CRecordDataTargetInfo.class);
        helper.registerRecord(CRecordTargetRegistryPrintStat.class);
    }

    /**
     * Mirrors start class for class, so any record added to or removed from one list must also be
     * changed in the other.
     */
    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        var helper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);
        helper.deregisterRecord(CRecordDeregisterTarget.class);
        helper.deregisterRecord(CRecordGetTargetInfo.class);
        helper.deregisterRecord(CRecordRegisterTarget.class);
        helper.deregisterRecord(CRecordStartTarget.class);
        helper.deregisterRecord(CRecordNotifyTargetDeregistered.class);
        helper.deregisterRecord(CRecordNotifyTargetRegistered.class);
        helper.deregisterRecord(CRecordDataTargetInfo.class);
        helper.deregisterRecord(CRecordTargetRegistryPrintStat.class);
    }
}
