/*
 * Runs as a message target that stores routing hints and answers which bridge node leads to an
 * unknown address. activate reads both intervals from the network preferences, registers the
 * target in the transport namespace and publishes itself as IRoutingHintRegistry. Once the
 * register-target message arrives, a timer is started whose messages trigger a sweep of idle
 * hints. deactivate dismisses the timer and withdraws both the service and the target.
 */
package de.renmevio.nyssr.impl.network.hints.routing;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CRoutingHint;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.network.hints.IRoutingHintRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordRegisterTarget;
import de.renmevio.nyssr.timer.CTimer;
import de.renmevio.nyssr.util.CUtilLong;

import java.util.concurrent.atomic.AtomicLong;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class     CServiceRoutingHints
    extends      CTarget
    implements   IService
    ,            IRoutingHintRegistry
{
    /**
     * Static, so every CRoutingHintEntry reads the same limit when checking expiry; activate
     * overwrites both values from configuration.
     */
    public static AtomicLong mForgetAfterMinutes = new AtomicLong(CConstants.FORGET_AFTER_MINUTES);
    public static AtomicLong mCheckAfterMinutes = new AtomicLong(CConstants.CHECK_AFTER_MINUTES);

    private static final IId TIMER = CIdFactory.fromObject("Timer");

    private final IDependencies mDependencies;
    private final CRoutingHintList mHints = new CRoutingHintList();
    private CTimer mTimer;

    public  CServiceRoutingHints(IDependencies aDependencies)
    {
        mDependencies = aDependencies;

        // Both handlers are bound in the constructor, before activate registers the target, so
        // they are in place when its messages can first arrive.
        this.addMessageHandler(CRecordRegisterTarget.ID, this::asyncStartTarget);
        this.addMessageHandler(TIMER, this::asyncTimer);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // get timer intervals
        Preferences preferences = mDependencies.getKernelConfiguration().getPreferences(CConstants.CONFIGURATION_NAME);

        String s = preferences.get(CConstants.KEY_FORGET_AFTER_MINUTES, null);
        // The CConstants value is handed to fromString as the default for when the preference
        // supplies no value.
        long l = CUtilLong.fromString(s, CConstants.FORGET_AFTER_MINUTES);
        mForgetAfterMinutes.set(l);

        s = preferences.get(CConstants.KEY_CHECK_AFTER_MINUTES, null);
        l = CUtilLong.fromString(s, CConstants.CHECK_AFTER_MINUTES);
        mCheckAfterMinutes.set(l);

        // register namespace
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(
            CWellKnownNID.TRANSPORT, "Transport"
        );

        ns.getTargetRegistry().registerTarget(this);

        // register service
        aServiceRegistry.registerService(IRoutingHintRegistry.class,this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // The timer is created only when the register-target message is handled, so it may still
        // be null here.
        if (mTimer != null) mTimer.dismiss();

        // deregister service
        aServiceRegistry.deregisterService(this);

        // deregister this target also from all service target - registries
        deregisterTarget();
    }

    @Override
    public void add(@NotNull CRoutingHint aRoutingHint)
    {
        mHints.add(aRoutingHint);
    }

    @Override
    public @Nullable CNodeId getBridgeNode(@NotNull CNodeAddress aAddressOfUnknownNode)
    {
        return mHints.getBridgeNode(aAddressOfUnknownNode);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aCRecord)
    {
        // The interval is given in milliseconds; with the default 60 minutes the timer fires after
        // 3,600,000 ms, and its messages go to this target under the TIMER ID.
        mTimer = new CTimer(mDependencies.getTimerManager(), TIMER, getAddress(),
            mCheckAfterMinutes.get() * 1000 * 60,
            false, null);

        mTimer.startIf();
        return true;
    }

    private boolean asyncTimer(@NotNull CEnvelope aEnvelope, @NotNull CRecord aCRecord)
    {
        // Each tick sweeps the expired hints and then calls startIf again, so the next check is
        // scheduled from this run.
        mTimer.notifyTriggerOccurred();

        mHints.checkExpiration();

        mTimer.startIf();
        return true;
    }
}
