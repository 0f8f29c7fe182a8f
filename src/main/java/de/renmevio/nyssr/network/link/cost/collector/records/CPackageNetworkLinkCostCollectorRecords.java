/*
 * Hooks both link-cost record classes into the record registry: start registers them through the
 * registry helper, and stop deregisters them.
 */
package de.renmevio.nyssr.network.link.cost.collector.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageNetworkLinkCostCollectorRecords implements IServiceStarter {

    /**
     * Lists IRecordRegistryHelper as required, matching start, which fails through
     * getServiceOrThrow when that service is missing.
     */
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper helper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);
        helper.registerRecord(CRecordAddLinkCosts.class);
        helper.registerRecord(CRecordBroadcastLinkCosts.class);
    }

    /**
     * Unlike start, stop tolerates a missing helper and returns without deregistering, so shutdown
     * does not fail when the registry service is absent.
     */
    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        if (helper == null) {
            return;
        }
        helper.deregisterRecord(CRecordAddLinkCosts.class);
        helper.deregisterRecord(CRecordBroadcastLinkCosts.class);
    }
}
