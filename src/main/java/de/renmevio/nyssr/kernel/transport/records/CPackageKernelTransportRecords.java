/*
 * Service starter that declares the record registry helper as its dependency, then registers the
 * RouteMessage record type on start and deregisters it on stop.
 */
package de.renmevio.nyssr.kernel.transport.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageKernelTransportRecords implements IServiceStarter
{
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
    {
        final IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // The helper is required here: with assertions enabled a null helper fails this assert,
        // otherwise the next call throws a NullPointerException.
        assert null != helper;
        helper.registerRecord(CRecordRouteMessage.class);
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
    {
        final IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        assert null != helper;
        helper.deregisterRecord(CRecordRouteMessage.class);
    }
}
