/*
 * Runs a target that gathers local link cost samples and forwards their averages to the network
 * link cost collector at a fixed interval. activate reads the interval from preferences and
 * registers the target in the transport namespace. The StartTarget handler subscribes to
 * AddNewLocalLinkCost and creates the timer, sample handlers fill the shared CCostList, and each
 * timer firing sends the list's record and restarts the timer. The first send goes as a request to
 * the collector's micro service id; once a successful answer arrives, its sender address is kept
 * and later sends are direct notifications. deactivate dismisses the timer and deregisters the
 * target.
 */
package de.renmevio.nyssr.impl.network.costs;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.network.costs.records.CRecordAddNewLocalLinkCost;
import de.renmevio.nyssr.impl.network.costs.records.CRecordTimer;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.network.CPreferenceKeys;
import de.renmevio.nyssr.network.link.cost.collector.CConstantsLinkCostCollector;
import de.renmevio.nyssr.network.link.cost.collector.records.CRecordAddLinkCosts;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.CTimer;

import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * Each message type is bound to one handler in the constructor, so handlers run only for records
 * whose ID was registered there.
 */
class CLocalLinkCostCollector extends CTarget implements IService {
    private static final ILogger LOG = CLoggerFactory.getLogger("network.costs");

    private final IDependencies mDependencies;

    private final CCostList mCostList;
    // interval for sending the collected costs, in seconds
    private long mTimeout;
    private CTimer mTimer;
    private CTargetAddress mNetworkLinkCostCollector;


    CLocalLinkCostCollector(final IDependencies aDependencies) {
        super();

        this.mDependencies = aDependencies;
        this.mCostList = new CCostList();
        // This value holds only until activate replaces it with the configured interval or its
        // default.
        this.mTimeout = 50;

        this.addMessageHandler(
                CRecordStartTarget.ID,
                this::asyncStartTarget
        );

        this.addMessageHandler(
                CRecordAddNewLocalLinkCost.ID,
                this::asyncAddLocalLinkCosts
        );

        this.addMessageHandler(
                CRecordTimer.ID,
                this::asyncTimer
        );

        this.addMessageHandler(
                CRecordAddLinkCosts.ID,
                this::asyncAnswerAddLinkCosts
        );

    }


    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry)
            throws Exception {
        // The key is read from the "network" preferences node under the spelling shown; the
        // interval changes only if that exact key is set.
        Preferences preferences = this.mDependencies.getKernelConfiguration().getPreferences("network");
        this.mTimeout = preferences.getLong("network.timout.sending.local.costs.in.seconds", CPreferenceKeys.DEFAULT_TIMEOUT_SENDING_LOCAL_COSTS_IN_SECONDS);

        INamespace ns = this.mDependencies.getNamespaceFactory().getNamespace(CWellKnownNID.TRANSPORT);
        ns.getTargetRegistry().registerTarget(this);
    }


    @Override
    public void deactivate(final @NotNull IServiceRegistry aServiceRegistry)
            throws Exception {
        this.mTimer.dismiss();

        this.deregisterTarget();
    }


    /**
     * Like the other request handlers, this one acts on requests and returns true for them,
     * returning false for answers.
     */
    private boolean asyncStartTarget(final @NotNull CEnvelope aEnvelope,
            final @NotNull CRecord aRecord)
            throws CException {
        boolean isAnswer = aEnvelope.isAnswer();

        if (!isAnswer) {
            INamespace system = this.mDependencies.getNamespaceFactory().getNamespace(CWellKnownNID.SYSTEM);
            // Registering this target's address for AddNewLocalLinkCost in the system namespace is
            // what routes local cost samples to asyncAddLocalLinkCosts.
            system.getNanoServiceRegistry().addNanoServiceAndObserver(CRecordAddNewLocalLinkCost.class, this.getAddress(), false);

            this.mTimer = new CTimer(
                    this.mDependencies.getTimerManager(),
                    CRecordTimer.ID,
                    this.getAddress(),
                    this.mTimeout * 1000,
                    false,
                    null
            );

            this.mTimer.startIf();

            aEnvelope.setResultSuccess();
        }

        return !isAnswer;
    }


    private boolean asyncAddLocalLinkCosts(final @NotNull CEnvelope aEnvelope,
            final @NotNull CRecord aRecord) {
        boolean isAnswer = aEnvelope.isAnswer();

        if (!isAnswer) {
            // Missing slots yield a null node and a cost of 0, and both are passed to the list
            // unchanged.
            CNodeId nodeId = CRecordAddNewLocalLinkCost.getNodeId(aRecord, null);
            int costs = CRecordAddNewLocalLinkCost.getCosts(aRecord, 0);

            this.mCostList.add(nodeId, costs);

            aEnvelope.setResultSuccess();
        }

        return !isAnswer;

    }


    /**
     * The trigger is acknowledged first, then costs are sent, then the timer is restarted, so
     * sends repeat once per interval.
     */
    private boolean asyncTimer(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
            throws CException {
        boolean isAnswer = aEnvelope.isAnswer();

        if (!isAnswer) {
            this.mTimer.notifyTriggerOccurred();

            this.sendCosts();

            this.mTimer.startIfElseReset();
        }

        return !isAnswer;
    }


    /**
     * Handles only answers to the request from sendCosts; a failed answer leaves the address
     * unset, so the next send is again a micro service request.
     */
    private boolean asyncAnswerAddLinkCosts(final @NotNull CEnvelope aEnvelope,
            final @NotNull CRecord aRecord) {
        boolean isAnswer = aEnvelope.isAnswer();

        if (isAnswer) {
            if (aEnvelope.getResult().isSuccess()) {
                this.mNetworkLinkCostCollector = aEnvelope.getSender();
                LOG.debug("Got address from micro service LinkCostCollector: {}", this.mNetworkLinkCostCollector);
            }
        }

        return isAnswer;
    }


    /**
     * Calling toRecord resets every entry, so each interval's samples are sent at most once, and
     * nothing is sent when no node has been recorded.
     */
    private void sendCosts()
            throws CException {
        CRecord record = this.mCostList.toRecord();

        if (record != null) {
            // until the collector has answered once, address it via its micro service id
            if (this.mNetworkLinkCostCollector == null) {
                CEnvelope env = CEnvelope.forMicroService(CConstantsLinkCostCollector.MICRO_SERVICE_ID);
                this.sendRequest(env, record);
            } else {
                // A notification expects no answer, so the stored address stays in use for all
                // later sends.
                CEnvelope env = CEnvelope.forSingleTarget(this.mNetworkLinkCostCollector);
                this.sendNotification(env, record);

            }
        }

    }

}
