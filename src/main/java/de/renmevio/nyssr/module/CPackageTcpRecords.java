/*
 * Registers thirteen TCP record classes with the record registry helper when the package is
 * started, and deregisters the same classes when it is stopped. getDependencies names that helper
 * as the package's only dependency. Both start and stop fetch the helper from the service registry
 * on each call instead of keeping it in a field, so the object holds no state between the calls.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.tcp.records.CRecordTcpClient;
import de.renmevio.nyssr.tcp.records.CRecordTcpCreateClient;
import de.renmevio.nyssr.tcp.records.CRecordTcpCreateClientRetry;
import de.renmevio.nyssr.tcp.records.CRecordTcpCreateServer;
import de.renmevio.nyssr.tcp.records.CRecordTcpDeleteClient;
import de.renmevio.nyssr.tcp.records.CRecordTcpDeleteServer;
import de.renmevio.nyssr.tcp.records.CRecordTcpGetClientList;
import de.renmevio.nyssr.tcp.records.CRecordTcpGetServerList;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyClientCreated;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyClientDeleted;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyServerCreated;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyServerDeleted;
import de.renmevio.nyssr.tcp.records.CRecordTcpServer;

import org.jetbrains.annotations.NotNull;

/**
 * The {@link CModuleTcp} provides this package to give some dependency
 * information.
 */
public final class CPackageTcpRecords implements IServiceStarter {
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aList) {
        // start and stop look up only this helper, so it is the single entry this list needs.
        aList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // This assumes the registry returns an IRecordRegistryHelper for this key. If one
        // registration throws, the classes after it stay unregistered and the exception leaves
        // start.
        final IRecordRegistryHelper serviceRecord = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // This list must match the deregistration list in stop one for one. A class added here but
        // not there would stay registered after stop.
        serviceRecord.registerRecord(CRecordTcpClient.class);
        serviceRecord.registerRecord(CRecordTcpCreateClient.class);
        serviceRecord.registerRecord(CRecordTcpCreateClientRetry.class);
        serviceRecord.registerRecord(CRecordTcpCreateServer.class);
        serviceRecord.registerRecord(CRecordTcpDeleteClient.class);
        serviceRecord.registerRecord(CRecordTcpDeleteServer.class);
        serviceRecord.registerRecord(CRecordTcpGetClientList.class);
        serviceRecord.registerRecord(CRecordTcpGetServerList.class);
        serviceRecord.registerRecord(CRecordTcpNotifyClientCreated.class);
        serviceRecord.registerRecord(CRecordTcpNotifyClientDeleted.class);
        serviceRecord.registerRecord(CRecordTcpNotifyServerCreated.class);
        serviceRecord.registerRecord(CRecordTcpNotifyServerDeleted.class);
        serviceRecord.registerRecord(CRecordTcpServer.class);
    }

    /**
     * Undoes start by deregistering the same thirteen record classes, in the same order they were
     * registered.
     */
    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // The helper is looked up again here because start keeps no reference to it. This assumes
        // the registry still returns a helper for this key when stop runs.
        final IRecordRegistryHelper serviceRecord = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // If one deregistration throws, the classes after it stay registered and the exception
        // leaves stop.
        serviceRecord.deregisterRecord(CRecordTcpClient.class);
        serviceRecord.deregisterRecord(CRecordTcpCreateClient.class);
        serviceRecord.deregisterRecord(CRecordTcpCreateClientRetry.class);
        serviceRecord.deregisterRecord(CRecordTcpCreateServer.class);
        serviceRecord.deregisterRecord(CRecordTcpDeleteClient.class);
        serviceRecord.deregisterRecord(CRecordTcpDeleteServer.class);
        serviceRecord.deregisterRecord(CRecordTcpGetClientList.class);
        serviceRecord.deregisterRecord(CRecordTcpGetServerList.class);
        serviceRecord.deregisterRecord(CRecordTcpNotifyClientCreated.class);
        serviceRecord.deregisterRecord(CRecordTcpNotifyClientDeleted.class);
        serviceRecord.deregisterRecord(CRecordTcpNotifyServerCreated.class);
        serviceRecord.deregisterRecord(CRecordTcpNotifyServerDeleted.class);
        serviceRecord.deregisterRecord(CRecordTcpServer.class);
    }
}
