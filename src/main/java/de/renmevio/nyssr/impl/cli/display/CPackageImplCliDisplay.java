/*
 * Starts and stops the CLI display as a service and hands it the services it needs.
 * getDependencies declares what must exist first. start fetches three of those services, builds
 * the display target with this object as its IDependencies and activates it; stop deactivates and
 * drops it. Both are guarded by mService, so a repeated start or stop does nothing.
 */
package de.renmevio.nyssr.impl.cli.display;

import de.renmevio.nyssr.cli.ICommandLineInterface;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public class CPackageImplCliDisplay implements IServiceStarter, IDependencies {

    @Nullable
    private IService mService;
    @Nullable
    private INamespaceRegistry mNamespaceRegistry;
    @Nullable
    private IRecordHelper mRecordHelper;
    @Nullable
    private ISessionVerifier mSessionVerifier;

    /**
     * The SYSTEM namespace and the command line interface are declared as requirements but not
     * fetched in start; the target reaches the namespace through the namespace registry.
     */
    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceRegistry.class);
        aDependencyList.add(INamespace.class,"nid=SYSTEM");
        aDependencyList.add(IRecordHelper.class);
        aDependencyList.add(ICommandLineInterface.class);
        aDependencyList.add(ISessionVerifier.class);
    }

    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
            mRecordHelper = aServiceRegistry.getServiceOrThrow(IRecordHelper.class);
            mSessionVerifier = aServiceRegistry.getServiceOrThrow(ISessionVerifier.class);
            mService = new CCliDisplayTarget(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

    /**
     * These getters return null before start; the target is built in start only after all three
     * fields are set.
     */
    @NotNull
    @Override
    public INamespaceRegistry getNamespaceRegistry() {
        return mNamespaceRegistry;
    }

    @NotNull
    @Override
    public IRecordHelper getRecordHelper() {
        return mRecordHelper;
    }

    @NotNull
    @Override
    public ISessionVerifier getSessionVerifier() {
        return mSessionVerifier;
    }
}
