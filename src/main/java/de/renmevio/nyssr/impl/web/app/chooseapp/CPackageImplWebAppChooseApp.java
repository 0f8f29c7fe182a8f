/*
 * Starts and stops this package's app factory as a service. It declares the services it depends
 * on, and on start fetches three of them, keeps them and passes itself as IDependencies to a new
 * CAppFactory, which it then activates. Stop deactivates the factory and drops it, so a later
 * start creates a fresh one.
 */
package de.renmevio.nyssr.impl.web.app.chooseapp;

import de.renmevio.nyssr.message.IMicroServiceTransportHandler;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebAppChooseApp implements IServiceStarter, IDependencies
{
    private IService mService = null;

    private INamespaceFactory mNamespaceFactory;
    private IRecordHelper mRecordHelper;
    private ISessionVerifier mSessionVerifier;

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IRecordHelper.class);
        aDependencyList.add(ISessionVerifier.class);
        aDependencyList.add(IMicroServiceTransportHandler.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
    {
        // The null check makes a second start without stop do nothing.
        if (mService == null)
        {
            // Services are fetched before the factory is built because its activate already calls
            // getNamespaceFactory; if a lookup throws, mService stays null.
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mRecordHelper = aServiceRegistry.getServiceOrThrow(IRecordHelper.class);
            mSessionVerifier = aServiceRegistry.getServiceOrThrow(ISessionVerifier.class);

            mService = new CAppFactory(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService != null)
        {
            mService.deactivate(aServiceRegistry);
            // Clearing the field allows start to run again.
            mService = null;
        }
    }

    @Override
    @NotNull
    public INamespaceFactory getNamespaceFactory()
    {
        // These getters return the fields set in start, so they hold values only after start has
        // run.
        return mNamespaceFactory;
    }

    @Override
    @NotNull
    public IRecordHelper getRecordHelper()
    {
        return mRecordHelper;
    }

    @Override
    @NotNull
    public ISessionVerifier getSessionVerifier()
    {
        return mSessionVerifier;
    }
}
