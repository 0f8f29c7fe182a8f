/*
 * A service starter ties the ping record type to the record registry helper: it declares that
 * helper as a dependency, registers CRecordPing on start and deregisters it on stop.
 */
package de.renmevio.nyssr.target.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageTargetRecords
    implements IServiceStarter
{
    @Override
    public void getDependencies(@NotNull
                                final IServiceDependencyList aDependencyList)
    {
        // start() fetches this helper and calls it at once, so it must be listed as a dependency
        // here.
        aDependencyList.add( IRecordRegistryHelper.class );
    }

    @Override
    public void start(@NotNull
                      final IServiceRegistry aServiceRegistry)
        throws Exception
    {
        final IRecordRegistryHelper recordRegistryHelper = aServiceRegistry.getService( IRecordRegistryHelper.class );
        // The assert only runs with assertions enabled; without them a missing helper causes a
        // NullPointerException on the next line.
        assert recordRegistryHelper != null;

        recordRegistryHelper.registerRecord( CRecordPing.class );
    }

    @Override
    public void stop(@NotNull
                     final IServiceRegistry aServiceRegistry)
        throws Exception
    {
        final IRecordRegistryHelper recordRegistryHelper = aServiceRegistry.getService( IRecordRegistryHelper.class );
        // stop() tolerates a missing helper and simply skips deregistration.
        if( recordRegistryHelper != null )
        {
            recordRegistryHelper.deregisterRecord( CRecordPing.class );
        }
    }
}
