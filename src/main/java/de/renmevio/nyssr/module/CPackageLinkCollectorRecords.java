/*
 * Service starter that registers the seven link-collector record classes with the record registry
 * helper when started and deregisters the same seven when stopped. The helper is the only
 * dependency it declares, and it is the service that start and stop both look up. The lists in
 * start and stop must stay matched, or a record stays registered after stop.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorAddLink;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorAddRoutingHint;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorForwardToNextNode;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorGetNextHop;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorRemoveLink;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorRemoveRoutingHint;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorSyncLinks;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

class CPackageLinkCollectorRecords implements IServiceStarter {
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        // Names the helper as a dependency of this starter before start fetches it from the
        // registry.
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper helper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);

        // The same seven classes, in the same order, are deregistered in stop; add or remove a
        // record in both places.
        helper.registerRecord(CRecordLinkCollectorAddRoutingHint.class);
        helper.registerRecord(CRecordLinkCollectorForwardToNextNode.class);
        helper.registerRecord(CRecordLinkCollectorGetNextHop.class);
        helper.registerRecord(CRecordLinkCollectorRemoveRoutingHint.class);
        helper.registerRecord(CRecordLinkCollectorAddLink.class);
        helper.registerRecord(CRecordLinkCollectorRemoveLink.class);
        helper.registerRecord(CRecordLinkCollectorSyncLinks.class);
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Unlike start, this lookup may yield null; a missing helper at shutdown skips all
        // deregistration rather than failing stop.
        IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);

        if(helper != null){
            helper.deregisterRecord(CRecordLinkCollectorAddRoutingHint.class);
            helper.deregisterRecord(CRecordLinkCollectorForwardToNextNode.class);
            helper.deregisterRecord(CRecordLinkCollectorGetNextHop.class);
            helper.deregisterRecord(CRecordLinkCollectorRemoveRoutingHint.class);
            helper.deregisterRecord(CRecordLinkCollectorAddLink.class);
            helper.deregisterRecord(CRecordLinkCollectorRemoveLink.class);
            helper.deregisterRecord(CRecordLinkCollectorSyncLinks.class);
        }
    }
}
