/*
 * Registers the three network record classes with the record registry helper on start and
 * deregisters the same three on stop. Both methods look the helper up with getService and skip all
 * work when it is absent, even though it is declared as a dependency.
 */
package de.renmevio.nyssr.impl.network.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkRecords implements IServiceStarter {

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        final IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        if (helper != null) {
            // This list must match the deregister calls in stop, so a new record class needs an
            // entry in both methods.
            helper.registerRecord(CRecordPingTimer.class);
            helper.registerRecord(CRecordPrepareConnection.class);
            helper.registerRecord(CRecordTimerForForwardStats.class);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        final IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        if (helper != null) {
            helper.deregisterRecord(CRecordPingTimer.class);
            helper.deregisterRecord(CRecordPrepareConnection.class);
            helper.deregisterRecord(CRecordTimerForForwardStats.class);
        }
    }
}
