/*
 * Registers the connection-validated and connection-closed record classes with the record registry
 * helper on start and deregisters both on stop; the helper is listed as this starter's only
 * dependency.
 */
package de.renmevio.nyssr.impl.network.connection.registry.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageConnectionRegistryRecords
implements IServiceStarter
{

    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aDependencyList){
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry)throws Exception{
        // getServiceOrThrow aborts start when the helper is missing, so neither record class gets
        // registered.
        IRecordRegistryHelper helper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);
        helper.registerRecord(CRecordConnectionValidated.class);
        helper.registerRecord(CRecordNotifyConnectionClosed.class);
    }

    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry)throws Exception{
        // The helper is looked up again rather than kept from start, so stop holds no state of its
        // own.
        IRecordRegistryHelper helper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);
        helper.deregisterRecord(CRecordConnectionValidated.class);
        helper.deregisterRecord(CRecordNotifyConnectionClosed.class);
    }
}
