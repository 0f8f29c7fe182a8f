/*
 * Registers the single CRecordDataConnection record class with the record registry helper on start
 * and deregisters it on stop, naming that helper as its only dependency. CPackageNetworkRecords
 * also registers and deregisters this same class.
 */
package de.renmevio.nyssr.network.connection.dto;

import de.renmevio.nyssr.network.connection.records.CRecordDataConnection;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageNetworkConnectionDataRecords implements IServiceStarter {
  @Override
  public void getDependencies(@NotNull IServiceDependencyList aList) {
    aList.add(IRecordRegistryHelper.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);

    helper.registerRecord(CRecordDataConnection.class);
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // The helper is fetched again rather than kept from start, and it is used without a null
    // check.
    IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
    helper.deregisterRecord(CRecordDataConnection.class);
  }
}
