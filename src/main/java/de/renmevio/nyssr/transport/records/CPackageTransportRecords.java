/*
 * Registers the route-message record class with the record registry helper on start and removes it
 * on stop. The helper is declared as the only dependency so that it is present before start runs.
 */
package de.renmevio.nyssr.transport.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageTransportRecords
    implements IServiceStarter
    {
    @Override
    public void getDependencies( @NotNull final IServiceDependencyList aDependencyList )
        {
        aDependencyList.add( IRecordRegistryHelper.class );
        }
    @Override
    public void start( @NotNull final IServiceRegistry aServiceRegistry )
        throws Exception
        {
        final IRecordRegistryHelper helper = aServiceRegistry.getService( IRecordRegistryHelper.class );
        // getService may return null. This check runs only with assertions enabled; without them a
        // missing helper fails at the next call.
        assert helper != null;

        helper.registerRecord( CRecordRouteMessage.class );
        }
    @Override
    public void stop( @NotNull final IServiceRegistry aServiceRegistry )
        throws Exception
        {
        final IRecordRegistryHelper helper = aServiceRegistry.getService( IRecordRegistryHelper.class );
        assert helper != null;

        // stop looks up the helper again instead of keeping it from start.
        helper.deregisterRecord( CRecordRouteMessage.class );
        }
    }
