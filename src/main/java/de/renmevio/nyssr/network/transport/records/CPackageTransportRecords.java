/*
 * Registers five transport record classes with the record registry helper when the package starts,
 * and deregisters the same five when it stops. getDependencies names that helper as the one
 * service this starter needs. start and stop both look it up from the service registry passed in,
 * so the class lists in the two methods must be kept in step.
 */
package de.renmevio.nyssr.network.transport.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageTransportRecords implements IServiceStarter
{
    @Override
    public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
    {
        // This package needs the record registry helper service.
        aDependencyList.add( IRecordRegistryHelper.class );
    }

    @Override
    public void start( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        // Unlike in stop, the result is used without a null check, so start depends on this lookup
        // actually returning the helper.
        final IRecordRegistryHelper recordRegistry = aServiceRegistry.getServiceOrThrow( IRecordRegistryHelper.class );
        recordRegistry.registerRecord( CRecordConnectionRead.class );
        recordRegistry.registerRecord( CRecordConnectionStartReceiving.class );
        recordRegistry.registerRecord( CRecordConnectionStopReceiving.class );
        recordRegistry.registerRecord( CRecordForwardMessage.class );
        recordRegistry.registerRecord( CRecordServiceNotifyTransportClosed.class );
    }

    @Override
    public void stop( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        // Uses the nullable lookup and skips deregistration when the helper is already gone, so
        // shutdown goes on even if that service has been removed first.
        final IRecordRegistryHelper recordRegistry = aServiceRegistry.getService( IRecordRegistryHelper.class );
        if( recordRegistry != null )
        {
            recordRegistry.deregisterRecord( CRecordConnectionRead.class );
            recordRegistry.deregisterRecord( CRecordConnectionStartReceiving.class );
            recordRegistry.deregisterRecord( CRecordConnectionStopReceiving.class );
            recordRegistry.deregisterRecord( CRecordForwardMessage.class );
            recordRegistry.deregisterRecord( CRecordServiceNotifyTransportClosed.class );
        }
    }
}
