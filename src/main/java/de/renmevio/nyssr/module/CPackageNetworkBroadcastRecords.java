/*
 * Registers the two broadcast record classes with the record registry helper when started and
 * deregisters the same two classes when stopped.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastSendMsg;
import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastTransportMsg;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Module for the network package records.
 */
public final class CPackageNetworkBroadcastRecords implements IServiceStarter
{

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aList)
    {
        // Both start and stop look this service up and use it at once, which is why it is declared
        // as the single dependency.
        aList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry)
            throws Exception
    {
        final IRecordRegistryHelper lRecordRegistry = aServiceRegistry
            .getService(IRecordRegistryHelper.class);
        lRecordRegistry.registerRecord(CRecordBroadcastSendMsg.class);
        lRecordRegistry.registerRecord(CRecordBroadcastTransportMsg.class);
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry)
            throws Exception
    {
        final IRecordRegistryHelper lRecordRegistry = aServiceRegistry
            .getService(IRecordRegistryHelper.class);
        // Stop mirrors start class for class, so any record class added to start needs a matching
        // deregister line here.
        lRecordRegistry.deregisterRecord(CRecordBroadcastSendMsg.class);
        lRecordRegistry.deregisterRecord(CRecordBroadcastTransportMsg.class);
    }

}
