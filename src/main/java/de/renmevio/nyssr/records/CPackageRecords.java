/*
 * Service starter that registers three namespace-monitor record classes with the
 * IRecordRegistryHelper on start and deregisters the same three on stop. The three records add a
 * filter, remove a filter and remove an observer. getDependencies declares the helper so that it
 * is listed as a prerequisite of this starter.
 */
package de.renmevio.nyssr.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageRecords implements IServiceStarter {
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // Precondition: the helper service must be present. With assertions disabled, a missing
        // helper surfaces as a NullPointerException on the first registerRecord call.
        assert helper != null;
        helper.registerRecord(CRecordNamespaceMonitorAddFilter.class);
        helper.registerRecord(CRecordNamespaceMonitorRemoveFilter.class);
        helper.registerRecord(CRecordNamespaceMonitorRemoveObserver.class);
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // Unlike start, stop tolerates a missing helper and then deregisters nothing.
        if (helper != null) {
            helper.deregisterRecord(CRecordNamespaceMonitorAddFilter.class);
            helper.deregisterRecord(CRecordNamespaceMonitorRemoveFilter.class);
            helper.deregisterRecord(CRecordNamespaceMonitorRemoveObserver.class);
        }
    }
}
