/*
 * Registers the router record classes with the record registry helper on start and removes them on
 * stop. getDependencies declares IRecordRegistryHelper as the only needed service. start and stop
 * register and deregister the same eleven classes in the same order, and neither keeps the helper
 * between calls.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.network.router.records.CRecordNetworkGetListOfLocalReachableNodeAddresses;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetListOfLocalReachableNodeInfos;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetListOfReachableNodes;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetNodeInfo;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetNodeRecord;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyNodeLinkDeleted;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyNodeRecordUpdated;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyRouterAvailable;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyUpdateNodeLinkList;
import de.renmevio.nyssr.network.router.records.CRecordNetworkRenewNodeRecord;
import de.renmevio.nyssr.network.router.records.CRecordNetworkUpdateDirectLinks;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageNetworkRouterRecords implements IServiceStarter {
  @Override
  public void getDependencies(@NotNull IServiceDependencyList aList) {
    aList.add(IRecordRegistryHelper.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // Fetched with getServiceOrThrow, and the result is used at once with no null check, unlike
    // the lookup in stop.
    IRecordRegistryHelper helper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);

    // Eleven record classes are registered here; stop must list the same eleven so that none stays
    // registered once this starter stops.
    helper.registerRecord(CRecordNetworkGetListOfLocalReachableNodeAddresses.class);
    helper.registerRecord(CRecordNetworkGetListOfLocalReachableNodeInfos.class);
    helper.registerRecord(CRecordNetworkGetListOfReachableNodes.class);
    helper.registerRecord(CRecordNetworkGetNodeInfo.class);
    helper.registerRecord(CRecordNetworkGetNodeRecord.class);
    helper.registerRecord(CRecordNetworkNotifyNodeLinkDeleted.class);
    helper.registerRecord(CRecordNetworkNotifyNodeRecordUpdated.class);
    helper.registerRecord(CRecordNetworkNotifyRouterAvailable.class);
    helper.registerRecord(CRecordNetworkNotifyUpdateNodeLinkList.class);
    helper.registerRecord(CRecordNetworkRenewNodeRecord.class);
    helper.registerRecord(CRecordNetworkUpdateDirectLinks.class);
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // This lookup uses getService, and its result is checked for null before any deregistration.
    IRecordRegistryHelper lRecordRegistry = aServiceRegistry.getService(IRecordRegistryHelper.class);

    // When no helper is found, stop skips all deregistration and returns normally instead of
    // failing, so stopping still completes if the helper can no longer be found.
    if (lRecordRegistry != null) {
      lRecordRegistry.deregisterRecord(CRecordNetworkGetListOfLocalReachableNodeAddresses.class);
      lRecordRegistry.deregisterRecord(CRecordNetworkGetListOfLocalReachableNodeInfos.class);
      lRecordRegistry.deregisterRecord(CRecordNetworkGetListOfReachableNodes.class);
      lRecordRegistry.deregisterRecord(CRecordNetworkGetNodeInfo.class);
      lRecordRegistry.deregisterRecord(CRecordNetworkGetNodeRecord.class);
      lRecordRegistry.deregisterRecord(CRecordNetworkNotifyNodeLinkDeleted.class);
      lRecordRegistry.deregisterRecord(CRecordNetworkNotifyNodeRecordUpdated.class);
      lRecordRegistry.deregisterRecord(CRecordNetworkNotifyRouterAvailable.class);
      lRecordRegistry.deregisterRecord(CRecordNetworkNotifyUpdateNodeLinkList.class);
      lRecordRegistry.deregisterRecord(CRecordNetworkRenewNodeRecord.class);
      lRecordRegistry.deregisterRecord(CRecordNetworkUpdateDirectLinks.class);
    }
  }
}
