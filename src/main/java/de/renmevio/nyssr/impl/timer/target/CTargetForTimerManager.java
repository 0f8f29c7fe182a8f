/*
 * Connects the message system to the timer manager: activate fetches the ITimerManager, installs
 * three message handlers and registers this object under the well-known timer service target id.
 * When the start-target message arrives, the target subscribes itself to namespace-deregistered
 * and target-deregistered notifications. Each such notification is passed on to the timer manager
 * and answered with success. The handlers read mManager, so activate must run before any message
 * is handled; deactivate only removes the target registration.
 */
package de.renmevio.nyssr.impl.timer.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.notification.records.CRecordNotifyNamespaceDeregistered;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.helper.CRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordNotifyTargetDeregistered;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public final class CTargetForTimerManager extends CTarget implements IService {
    /**
     * The same filter declares the registry dependency and selects the registry in activate, so
     * both uses must stay identical for the lookup to find the declared service.
     */
    private static final String FILTER = "nid=SYSTEM";
    private static final ILogger LOG = CLoggerFactory.getLogger(CTargetForTimerManager.class);
    private ITimerManager mManager;

    static void addDependencies(IServiceDependencyList aDependencyList) {
        aDependencyList.add(ITargetRegistry.class, FILTER);
        aDependencyList.add(ITimerManager.class);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
        mManager = aServiceRegistry.getService(ITimerManager.class);

        LOG.debug("Activate {} {}", getClass().getSimpleName(), System.identityHashCode(this));

        // Handlers are installed before registerTarget, so a message delivered as soon as the
        // target is registered already finds its handler.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordNotifyNamespaceDeregistered.ID, this::asyncNotifyNamespaceDeregistered);
        addMessageHandler(CRecordNotifyTargetDeregistered.ID, this::asyncNotifyTargetDeregistered);

        ITargetRegistry tr = aServiceRegistry.getService(ITargetRegistry.class, FILTER);
        assert tr != null;
        tr.registerTarget(this, CWellKnownTID.TIMER_SERVICE);
    }

    private boolean asyncNotifyNamespaceDeregistered(CEnvelope aEnvelope, CRecord aRecord) {
        // A record without a namespace yields the null default, which is passed to the timer
        // manager unchanged.
        IId nid = CRecordNotifyNamespaceDeregistered.getNamespace(aRecord, null);
        mManager.notifyNamespaceDeregistered(nid);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNotifyTargetDeregistered(CEnvelope aEnvelope, CRecord aRecord) {
        CTargetAddress address = CRecordNotifyTargetDeregistered.getAddress(aRecord, null);
        mManager.notifyTargetDeregistered(address);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncStartTarget(CEnvelope aEnvelope, CRecord aRecord) throws CException {
        CRecordHelper.addObserver(CRecordNotifyNamespaceDeregistered.class, this, false);
        CRecordHelper.addObserver(CRecordNotifyTargetDeregistered.class, this, false);
        aEnvelope.setResultSuccess();
        return true;
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        // mManager stays set here; a later activate replaces it with a fresh lookup.
        deregisterTarget();
    }
}
