/*
 * Starts and stops the WebSocket server as a kernel service and supplies the services it needs.
 * The kernel first asks for the five dependencies, then calls start, which looks each one up and
 * builds a CWebSocketServerTarget that reads them back through the IDependencies getters. The
 * mService field keeps start and stop idempotent: a second start does nothing while a target
 * exists, and stop clears it so a later start can build a fresh one.
 */
package de.renmevio.nyssr.impl.web.socket;

import de.renmevio.nyssr.json.IJsonCompactWriter;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebSocket
implements IServiceStarter, IDependencies
{
    private IService mService;

    private INamespaceFactory mNamespaceFactory;
    private IJsonParser mJsonParser;
    private IJsonCompactWriter mJsonCompactWriter;
    private IKernelConfiguration mKernelConfiguration;
    private ISessionVerifier mSessionVerifier;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IJsonParser.class);
        aDependencyList.add(IJsonCompactWriter.class);
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(ISessionVerifier.class);
    }


    @Override
    public void start(
            @NotNull IServiceRegistry aServiceRegistry
    ) throws Exception
    {
        // All five fields must be assigned before the target is constructed, because its
        // constructor already calls getKernelConfiguration.
        if (mService == null) {
            // getServiceOrThrow aborts start if any dependency is missing, and mService stays null
            // in that case.
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mJsonParser = aServiceRegistry.getServiceOrThrow(IJsonParser.class);
            mJsonCompactWriter = aServiceRegistry.getServiceOrThrow(IJsonCompactWriter.class);
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
            mSessionVerifier = aServiceRegistry.getServiceOrThrow(ISessionVerifier.class);

            mService = new CWebSocketServerTarget(this);
            mService.activate(aServiceRegistry);
        }
    }


    @Override
    public void stop(
            @NotNull IServiceRegistry aServiceRegistry
    ) throws Exception
    {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the reference lets a later start build and activate a new target.
            mService = null;
        }
    }


    @Override
    public INamespaceFactory getNamespaceFactory()
    {
        // Returns null until start has run, as do the other getters.
        return mNamespaceFactory;
    }


    @Override
    public IJsonParser getJsonParser()
    {
        return mJsonParser;
    }


    @Override
    public IJsonCompactWriter getJsonCompactWriter()
    {
        return mJsonCompactWriter;
    }


    @Override
    public IKernelConfiguration getKernelConfiguration()
    {
        return mKernelConfiguration;
    }


    @Override
    public ISessionVerifier getSessionVerifier()
    {
        return mSessionVerifier;
    }
}
