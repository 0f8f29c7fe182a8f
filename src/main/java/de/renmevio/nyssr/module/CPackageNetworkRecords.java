/*
 * Registers the network message record classes with the record registry helper when the service
 * starts and deregisters them when it stops. getDependencies names IRecordRegistryHelper as the
 * only service this starter needs, and start and stop each fetch that helper from the service
 * registry on every call instead of keeping it in a field. Both lists hold the same fifteen
 * classes in the same order, so a class added to one must also be added to the other, or it stays
 * registered after stop.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.network.connection.records.CRecordDataConnection;
import de.renmevio.nyssr.network.records.CRecordNetworkDataForRemote;
import de.renmevio.nyssr.network.records.CRecordNetworkDataFromRemote;
import de.renmevio.nyssr.network.records.CRecordNetworkGetConnection;
import de.renmevio.nyssr.network.records.CRecordNetworkGetConnectionList;
import de.renmevio.nyssr.network.records.CRecordNetworkIncomingMessage;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionClosed;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionDeregistered;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionOpened;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionRegistered;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionRegistryAvailable;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyNodeInfoArrived;
import de.renmevio.nyssr.network.records.CRecordNetworkRoutePacket;
import de.renmevio.nyssr.network.records.CRecordNetworkRouterPing;
import de.renmevio.nyssr.network.records.CRecordNetworkSendToRemote;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageNetworkRecords implements IServiceStarter {
  @Override
  public void getDependencies(@NotNull IServiceDependencyList aList) {
    aList.add(IRecordRegistryHelper.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // The helper is looked up fresh here and not stored, so start leaves no state behind that stop
    // depends on.
    IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);

    // CRecordDataConnection is also registered by CPackageNetworkConnectionDataRecords, so two
    // starters register and deregister this same class.
    helper.registerRecord(CRecordDataConnection.class);
    helper.registerRecord(CRecordNetworkDataForRemote.class);
    helper.registerRecord(CRecordNetworkDataFromRemote.class);
    helper.registerRecord(CRecordNetworkRouterPing.class);
    helper.registerRecord(CRecordNetworkSendToRemote.class);
    helper.registerRecord(CRecordNetworkGetConnection.class);
    helper.registerRecord(CRecordNetworkGetConnectionList.class);
    helper.registerRecord(CRecordNetworkIncomingMessage.class);
    helper.registerRecord(CRecordNetworkNotifyConnectionClosed.class);
    helper.registerRecord(CRecordNetworkNotifyConnectionDeregistered.class);
    helper.registerRecord(CRecordNetworkNotifyConnectionOpened.class);
    helper.registerRecord(CRecordNetworkNotifyConnectionRegistered.class);
    helper.registerRecord(CRecordNetworkNotifyConnectionRegistryAvailable.class);
    helper.registerRecord(CRecordNetworkNotifyNodeInfoArrived.class);
    helper.registerRecord(CRecordNetworkRoutePacket.class);
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // Deregisters exactly the fifteen classes that start registered, in the same order; unlike the
    // router package starter, the helper found here is used without a null check.
    IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
    helper.deregisterRecord(CRecordDataConnection.class);
    helper.deregisterRecord(CRecordNetworkDataForRemote.class);
    helper.deregisterRecord(CRecordNetworkDataFromRemote.class);
    helper.deregisterRecord(CRecordNetworkRouterPing.class);
    helper.deregisterRecord(CRecordNetworkSendToRemote.class);
    helper.deregisterRecord(CRecordNetworkGetConnection.class);
    helper.deregisterRecord(CRecordNetworkGetConnectionList.class);
    helper.deregisterRecord(CRecordNetworkIncomingMessage.class);
    helper.deregisterRecord(CRecordNetworkNotifyConnectionClosed.class);
    helper.deregisterRecord(CRecordNetworkNotifyConnectionDeregistered.class);
    helper.deregisterRecord(CRecordNetworkNotifyConnectionOpened.class);
    helper.deregisterRecord(CRecordNetworkNotifyConnectionRegistered.class);
    helper.deregisterRecord(CRecordNetworkNotifyConnectionRegistryAvailable.class);
    helper.deregisterRecord(CRecordNetworkNotifyNodeInfoArrived.class);
    helper.deregisterRecord(CRecordNetworkRoutePacket.class);
  }
}
