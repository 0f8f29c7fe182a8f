/*
 * Supplies link-cost targets on demand. When activated, it fetches the namespace factory and timer
 * manager from the service registry and publishes itself as the ILinkCostTargetFactory. Each
 * createTarget call then builds a CTargetLinkCosts for one packet context and registers it in the
 * namespace obtained for the transport NID. activate must run before createTarget, because both
 * fields stay null until then and createTarget dereferences them.
 */
package de.renmevio.nyssr.impl.network.ping;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.packets.IPacketContext;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public class CLinkCostFactory implements IService, ILinkCostTargetFactory {

    private INamespaceFactory mNamespaceFactory;
    private ITimerManager mTimerManager;


    // --- implementation for IService

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
        mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);
        aServiceRegistry.registerService(ILinkCostTargetFactory.class, this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Only the factory's own registration is removed here; targets created earlier stay in
        // their namespace until they are dismissed.
        aServiceRegistry.deregisterService(this);
    }

    // --- implementation for ILinkCostTargetFactory

    @Override
    public ITargetLinkCosts createTarget(@NotNull IPacketContext aPacketContext) throws CException {
        final INamespace ns = mNamespaceFactory.createAndRegisterNamespace(CWellKnownNID.TRANSPORT, "Transport");
        final CTargetLinkCosts tgt = new CTargetLinkCosts(mTimerManager, aPacketContext);
        // The target is put into the namespace's target registry before it is returned. The caller
        // keeps the returned handle to read its address or dismiss it later.
        ns.getTargetRegistry().registerTarget(tgt);
        return tgt;
    }
}
