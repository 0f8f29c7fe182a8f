/*
 * Starts and stops the session manager service for the service framework. getDependencies names
 * the services that must be available before start runs. start then fetches seven of them from the
 * registry into fields, creates a CSessionManager with this object as its source of those
 * services, and activates it. The getters hand out the stored references, so they return null
 * before the first start. stop deactivates and drops the manager, and a later start fetches the
 * services again and builds a fresh one.
 */
package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.database.IH2DatabaseFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.network.broadcast.IBroadcastService;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public class CPackageImplSessionManager implements IServiceStarter, IDependencies
{
    /**
     * Null means no manager is running; start and stop both test it, so a repeated call of either
     * does nothing.
     */
    private IService mService;

    private INamespaceFactory mNamespaceFactory;
    private IKernelConfiguration mKernelConfiguration;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;
    private IH2DatabaseFactory mH2DatabaseFactory;
    private ITimerManager mTimerManager;
    private IBroadcastService mBroadCastService;
    private IRecordHelper mRecordHelper;

    public CPackageImplSessionManager()
    {
    }

    /**
     * Declares every service this starter needs; start later looks up the ones it keeps through
     * getServiceOrThrow.
     */
    @Override
    public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
    {
        aDependencyList.add( INamespaceFactory.class );
        aDependencyList.add( IKernelConfiguration.class );
        aDependencyList.add( IHelperForLocalMicroServices.class );
        aDependencyList.add( IH2DatabaseFactory.class );
        aDependencyList.add( ITimerManager.class );
        aDependencyList.add( IBroadcastService.class );
        aDependencyList.add( IRecordHelper.class );
        aDependencyList.add( IMicroServiceRegistryCollector.class );
    }

    @Override
    public void start( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        // Guard against a second start: while a manager exists, the fields and the running manager
        // are left as they are.
        if( mService==null )
        {
            // Each lookup throws if its service is missing, which ends start before mService is
            // set, so a later start can try again from the top.
            mKernelConfiguration
                    = aServiceRegistry.getServiceOrThrow( IKernelConfiguration.class );

            mNamespaceFactory
                    = aServiceRegistry.getServiceOrThrow( INamespaceFactory.class );

            mHelperForLocalMicroServices
                    = aServiceRegistry.getServiceOrThrow(
                    IHelperForLocalMicroServices.class );

            mH2DatabaseFactory
                    = aServiceRegistry.getServiceOrThrow( IH2DatabaseFactory.class );

            mTimerManager
                    = aServiceRegistry.getServiceOrThrow( ITimerManager.class );

            mBroadCastService
                    = aServiceRegistry.getServiceOrThrow( IBroadcastService.class );

            mRecordHelper
                    = aServiceRegistry.getServiceOrThrow( IRecordHelper.class );

            // All fields must be filled before this point, because the manager receives this
            // object and reads its services through the IDependencies getters below.
            mService = new CSessionManager( this );
            mService.activate( aServiceRegistry );
        }
    }

    /**
     * Clears mService so that a later start creates a new manager; the dependency fields keep
     * their old values until that start overwrites them.
     */
    public void stop( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        if( mService!=null )
        {
            mService.deactivate( aServiceRegistry );
            mService = null;
        }
    }

    /**
     * Like the other getters, returns the reference captured by start, which is still null before
     * the first start.
     */
    @Override
    public @NotNull IKernelConfiguration getKernelConfiguration()
    {
        return mKernelConfiguration;
    }

    @Override
    public @NotNull INamespaceFactory getNamespaceFactory()
    {
        return mNamespaceFactory;
    }

    @Override
    public @NotNull IHelperForLocalMicroServices getHelperForLocalMicroServices()
    {
        return mHelperForLocalMicroServices;
    }

    @Override
    public @NotNull IH2DatabaseFactory getH2DatabaseFactory()
    {
        return mH2DatabaseFactory;
    }

    @Override
    public @NotNull ITimerManager getTimerManager()
    {
        return mTimerManager;
    }

    @Override
    public @NotNull IBroadcastService getBroadcastService()
    {
        return mBroadCastService;
    }

    @Override
    public @NotNull IRecordHelper getRecordHelper()
    {
        return mRecordHelper;
    }
}
