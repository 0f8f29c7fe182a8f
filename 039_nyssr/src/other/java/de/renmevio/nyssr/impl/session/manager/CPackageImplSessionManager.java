/*
 * Starts and stops the session manager service for the service framework. getDependencies names
 * the services it needs, start pulls six of them from the registry into fields and then builds and
 * activates a CSessionManager, and stop deactivates that manager. The same object is handed to the
 * manager as its IDependencies, and its getters just return the fields that start filled. The
 * fields therefore have to be assigned before the manager is constructed. stop clears only
 * mService, not the fields.
 */
package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.database.IH2DatabaseFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.broadcast.IBroadcastService;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

/**
 * The default implementation of the session manager service.
 */
public class CPackageImplSessionManager implements IServiceStarter, IDependencies
{
    /**
     * Set by start and cleared by stop; both methods use it as a guard, so a repeated call does
     * nothing.
     */
    private IService mService;

    private INamespaceFactory mNamespaceFactory;
    private IKernelConfiguration mKernelConfiguration;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;

    private IH2DatabaseFactory mH2DatabaseFactory;

    private ITimerManager mTimerManager;

    private IBroadcastService mBroadCastService;

    /**
     * {@inheritDoc}
     *
     * @param aDependencyList {@inheritDoc}
     */
    @Override
    public void getDependencies(
            final @NotNull IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
        aDependencyList.add(IH2DatabaseFactory.class);
        aDependencyList.add(ITimerManager.class);
        aDependencyList.add(IBroadcastService.class);
        // IMicroServiceRegistryCollector is listed here, but start does not look it up and no
        // getter exposes it.
        aDependencyList.add(IMicroServiceRegistryCollector.class);
    }

    /**
     * {@inheritDoc}
     *
     * @param aServiceRegistry {@inheritDoc}
     * @throws Exception {@inheritDoc}
     */
    @Override
    public void start(
            final @NotNull IServiceRegistry aServiceRegistry)
            throws Exception
    {
        // Only the first start after construction, or after a stop, does work; a second start
        // while a manager exists is ignored.
        if (mService == null)
        {
            // If any lookup throws, the exception leaves before mService is set, so the next start
            // tries again; fields assigned earlier in this block keep their values.
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
            mH2DatabaseFactory = aServiceRegistry.getServiceOrThrow(IH2DatabaseFactory.class);
            mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);
            mBroadCastService = aServiceRegistry.getServiceOrThrow(IBroadcastService.class);
            // The manager receives this object as its IDependencies, so all six fields must
            // already be set at this point.
            mService = new CSessionManager(this);
            mService.activate(aServiceRegistry);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param aServiceRegistry the service registry
     * @throws Exception {@inheritDoc}
     */
    @Override
    public void stop(
            final @NotNull IServiceRegistry aServiceRegistry)
            throws Exception
    {
        if (mService != null)
        {
            // If deactivate throws, mService is not cleared, and a later stop tries the
            // deactivation again.
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

    /**
     * Gets the kernel configuration.
     *
     * @return the kernel configuration
     */
    @Override
    @NotNull
    public IKernelConfiguration getKernelConfiguration()
    {
        // Returns null before the first successful start; after stop it still returns the value
        // from the last start.
        return mKernelConfiguration;
    }

    /**
     * Gets the namespace factory.
     *
     * @return the namespace factory
     */
    @Override
    @NotNull
    public INamespaceFactory getNamespaceFactory()
    {
        return mNamespaceFactory;
    }

    /**
     * Gets the helper for local micro-services.
     *
     * @return the helper for local micro-services
     */
    @Override
    @NotNull
    public IHelperForLocalMicroServices getHelperForLocalMicroServices()
    {
        return mHelperForLocalMicroServices;
    }

    /**
     * Gets the h2 database factory.
     *
     * @return the h2 database factory
     */
    @Override
    @NotNull
    public IH2DatabaseFactory getH2DatabaseFactory()
    {
        return mH2DatabaseFactory;
    }

    /**
     * Gets the timer manager.
     *
     * @return the timer manager
     */
    @Override
    @NotNull
    public ITimerManager getTimerManager()
    {
        return mTimerManager;
    }

    /**
     * Gets the broadcast service.
     *
     * @return the broadcast service
     */
    @Override
    @NotNull
    public IBroadcastService getBroadcastService()
    {
        return mBroadCastService;
    }

}
