/*
 * Starts and stops the TCP client factory as a package service. getDependencies names the four
 * services required, and start fetches each of them from the registry and stores it. start then
 * builds a CTcpClientFactory that reads those services back through the IDependencies getters this
 * class implements, so the fields must be set before the factory exists. stop deactivates the
 * factory and drops it. Calling start again while a factory exists does nothing.
 */
package de.renmevio.nyssr.impl.tcp.client;

import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.tcp.ITcpConnectionFactory;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public final class CPackageTcpClient
        implements IServiceStarter, IDependencies {

    /**
     * A non-null value marks the package as started; start returns early while it is set and stop
     * clears it, so start and stop can be paired repeatedly.
     */
    private IService            mService;
    private INameDb             mNameDb;
    private ITimerManager       mTimerManager;
    private INamespaceFactory   mNamespaceFactory;
    private ITcpConnectionFactory   mTcpConnectionFactory;

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        // These four types are exactly the services start looks up with getServiceOrThrow.
        aDependencyList.add(INameDb.class);
        aDependencyList.add(ITimerManager.class);
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(ITcpConnectionFactory.class);
    }

    public void start(@NotNull final IServiceRegistry aServiceRegistry)
            throws Exception {
        if (mService != null) {
            return;
        }

        // If any lookup throws, the exception leaves start before the factory is built, so
        // mService stays null and start can run again later.
        mNameDb = aServiceRegistry.getServiceOrThrow(INameDb.class);

        mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);

        mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);

        mTcpConnectionFactory = aServiceRegistry.getServiceOrThrow(ITcpConnectionFactory.class);

        // The factory keeps this object as its IDependencies, so it and every client it creates
        // read the four fields assigned just above.
        mService = new CTcpClientFactory(this);
        mService.activate(aServiceRegistry);
    }

    public void stop(@NotNull final IServiceRegistry aServiceRegistry)
            throws Exception {

        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

    @Override
    @NotNull
    public INameDb getNameDb() {
        return mNameDb;
    }

    @Override
    @NotNull
    public ITimerManager getTimerManager() {
        return mTimerManager;
    }

    @Override
    @NotNull
    public INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }

    @Override
    @NotNull
    public ITcpConnectionFactory getTcpConnectionFactory() {
        return mTcpConnectionFactory;
    }
}
