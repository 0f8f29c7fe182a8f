/*
 * Service that builds one message target per remote skin client context: each target gets its own
 * newly registered namespace and target registry, and the factory keeps it under the context id so
 * that deleteTarget can deactivate it and delete its namespace. Through the private dependency
 * interface the factory also hands targets the system signal dispatcher. activate must run before
 * createTarget, because it looks up the namespace factory and the dispatcher.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.remoteskin.client.IRemoteSkinClientContextTargetFactory;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;
import de.renmevio.nyssr.target.registry.ITargetRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CRemoteSkinClientContextTargetFactory implements IService, IRemoteSkinClientContextTargetFactory, IPrivateDependencies
{
    /**
     * Keyed by context id; a second createTarget with the same id overwrites the stored target.
     */
    private final Map<IId, CRemoteSkinClientContextTarget> mTargets = new ConcurrentHashMap<>();
    private INamespaceFactory mNamespaceFactory;
    private IPropertySignalDispatcher mSystemSignalDispatcher;

    static void addDependencies(IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(INamespaceFactory.class);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws CException
    {
        mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
        mSystemSignalDispatcher =
                aServiceRegistry.getServiceOrThrow(IPropertySignalDispatcher.class);
        aServiceRegistry.registerService(IRemoteSkinClientContextTargetFactory.class, this);
    }

    @Override
    public @Nullable CTargetAddress createTarget(@NotNull IRemoteSkinClientContext aContext) throws Exception
    {
        // Each target gets a random namespace id, and the context receives that namespace's target
        // registry before the target activates against it.
        IId nid = CIdFactory.random("REMOTE_SKIN");
        INamespace namespace = mNamespaceFactory.createAndRegisterNamespace(nid, "RemoteSkin");
        ITargetRegistry targetRegistry = namespace.getTargetRegistry();
        aContext.setTargetRegistry(targetRegistry);

        CRemoteSkinClientContextTarget tgt = new CRemoteSkinClientContextTarget();
        tgt.activate(this, aContext,  targetRegistry);
        mTargets.put(aContext.getId(), tgt);
        return tgt.getAddress();
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
    {
        // Only deregisters the service; targets already created stay active until deleteTarget
        // runs for them.
        aServiceRegistry.deregisterService(this);
    }

    @Override
    public void deleteTarget(@NotNull IId aContextId) throws CException
    {
        CRemoteSkinClientContextTarget tgt = mTargets.remove(aContextId);
        if (tgt != null)
        {
            // The namespace id is read from the target's address before deactivation, and the
            // namespace is deleted only after the target has deregistered.
            IId nid = tgt.getAddress().getNID();
            CServiceRegistry sr = CServiceRegistry.getInstance();
            tgt.deactivate(sr);
            mNamespaceFactory.deleteNamespace(nid);
        }
    }

    @Override public IPropertySignalDispatcher getSystemSignalDispatcher()
    {
        return mSystemSignalDispatcher;
    }
}
