/*
 * Registers the two node chooser dialog record classes with the record registry helper on start
 * and deregisters the same pair on stop, fetching the helper from the service registry on each
 * call.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.network.nodechooserdlg.records.CRecordNetworkChooseNode;
import de.renmevio.nyssr.network.nodechooserdlg.records.CRecordNetworkNotifyNodeChosen;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Module for the network package records.
 */
public final class CPackageNetworkNodechooserdlgRecords implements IServiceStarter
{

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aList)
    {
        // The helper is the single dependency because both start and stop fetch it and use it
        // straight away.
        aList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry)
            throws Exception
    {
        final IRecordRegistryHelper lRecordRegistry = aServiceRegistry
            .getService(IRecordRegistryHelper.class);
        // The notify record is registered before the choose record, and stop removes them in that
        // same order rather than the reverse.
        lRecordRegistry.registerRecord(CRecordNetworkNotifyNodeChosen.class);
        lRecordRegistry.registerRecord(CRecordNetworkChooseNode.class);
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry)
            throws Exception
    {
        final IRecordRegistryHelper lRecordRegistry = aServiceRegistry
            .getService(IRecordRegistryHelper.class);
        // Stop must name the same classes as start, or a record type would stay registered after
        // the starter stops.
        lRecordRegistry.deregisterRecord(CRecordNetworkNotifyNodeChosen.class);
        lRecordRegistry.deregisterRecord(CRecordNetworkChooseNode.class);
    }

}
