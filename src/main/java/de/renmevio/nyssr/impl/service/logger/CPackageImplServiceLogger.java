/*
 * Starts and stops the system logger service. It declares two dependencies, the namespace matching
 * "nid=SYSTEM" and the timer manager, and fetches both from the registry on start. It then passes
 * itself to the logger, which reads them through IDependencies. start and stop check whether a
 * logger instance exists, so a repeated start does nothing and stop only acts on a running logger.
 */
package de.renmevio.nyssr.impl.service.logger;

import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public class CPackageImplServiceLogger
    implements IServiceStarter, IDependencies
    {
    private static final String FILTER = "nid=SYSTEM";
    private IService mService;
    private INamespace mNamespace;
    private ITimerManager mTimerManager;

    @Override
    public void getDependencies( @NotNull final IServiceDependencyList aDependencyList )
        {
        aDependencyList.add( INamespace.class, FILTER );
        aDependencyList.add( ITimerManager.class );
        }

    @Override
    public void start( @NotNull final IServiceRegistry aServiceRegistry )
        throws Exception
        {
        if ( mService == null )
            {
            // Both fields must be set before the logger is built, because its activate reads the
            // namespace through getNamespace.
            mNamespace = aServiceRegistry.getServiceOrThrow( INamespace.class, FILTER );
            mTimerManager = aServiceRegistry.getServiceOrThrow( ITimerManager.class );

            mService = new CServiceLogger( this );
            mService.activate( aServiceRegistry );
            }
        }

    @Override
    public void stop( @NotNull final IServiceRegistry aServiceRegistry )
        throws Exception
        {
        if ( mService != null )
            {
            mService.deactivate( aServiceRegistry );
            // Clearing the reference lets a later start build and activate a fresh logger.
            mService = null;
            }
        }

    @Override
    public INamespace getNamespace()
        {
        return mNamespace;
        }

    @Override
    public ITimerManager getTimerManager()
        {
        return mTimerManager;
        }
    }
