/*
 * Registers the three transport record classes with the record registry helper on start and
 * deregisters the same three on stop, fetching the helper from the service registry in each call.
 * IRecordRegistryHelper is the only declared dependency.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.network.transport.records.CRecordConnectionStartReceiving;
import de.renmevio.nyssr.network.transport.records.CRecordConnectionStopReceiving;
import de.renmevio.nyssr.network.transport.records.CRecordServiceNotifyTransportClosed;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageNetworkTransportRecords implements IServiceStarter {
  @Override
  public void getDependencies(@NotNull IServiceDependencyList aList) {
    aList.add(IRecordRegistryHelper.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);

    helper.registerRecord(CRecordServiceNotifyTransportClosed.class);
    helper.registerRecord(CRecordConnectionStartReceiving.class);
    helper.registerRecord(CRecordConnectionStopReceiving.class);
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // Deregisters the same three classes that start registered, in the same order; the helper is
    // used without a null check.
    IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);

    helper.deregisterRecord(CRecordServiceNotifyTransportClosed.class);
    helper.deregisterRecord(CRecordConnectionStartReceiving.class);
    helper.deregisterRecord(CRecordConnectionStopReceiving.class);
  }
}
