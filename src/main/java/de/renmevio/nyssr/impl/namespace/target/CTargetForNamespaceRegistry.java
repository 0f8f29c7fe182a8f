/*
 * Message-driven target that puts the namespace registry and namespace factory on the message bus.
 * The constructor maps each record ID to a handler; activate fetches the services and registers
 * the target in the SYSTEM namespace under the well-known namespace registry ID. The start-target
 * message then names the target, observes the create, delete and list records, starts the dump
 * timer and announces a CLI command. Create and delete requests go to the factory, while list
 * requests, timer ticks and the CLI command read the registry. deactivate withdraws the CLI
 * command, dismisses the timer and deregisters the target.
 */
package de.renmevio.nyssr.impl.namespace.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.cli.ICommandLineInterface;
import de.renmevio.nyssr.cli.records.CRecordCliAddHandler;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.cli.records.CRecordCliRemoveHandler;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.namespace.records.CRecordCreateNamespace;
import de.renmevio.nyssr.namespace.records.CRecordDeleteNamespace;
import de.renmevio.nyssr.namespace.records.CRecordGetNamespaceList;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.helper.CRecordHelper;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.CTimer;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

/**
 * Target drives the namespace registry.
 * <p>
 */
final class CTargetForNamespaceRegistry extends CTarget implements IService {

    /**
     * Filter that picks the SYSTEM namespace's instances of INamespace and of the target registry.
     */
    private static final String FILTER = "nid=SYSTEM";
    private static final ILogger LOG = CLoggerFactory.getLogger(CTargetForNamespaceRegistry.class);
    /**
     * The timer sends messages with this ID, and the constructor binds the same ID to
     * asyncTimerDump.
     */
    private static final IId TIMER_DUMP = CIdFactory.fromObject("TimerDump");
    /**
     * Period passed to CTimer for the dump timer.
     */
    private static final long TIMEOUT_DUMP = 10000L;
    /**
     * Announced in sendAddCli and compared with the exact command text in asyncHandleCli.
     */
    private static final String LIST_NAMESPACES = "list namespaces";
    private static final String HELP_LIST_NAMESPACES = "List all namespaces and Number of targets, nanos, Queues, handled Messages";

    /**
     * Interface to the internal namespace store.
     */
    private INamespaceRegistry mNamespaceRegistry;
    /**
     * Interface to the namespace factory.
     */
    private INamespaceFactory mNamespaceFactory;
    /**
     * Interface to the name data base.
     */
    private INameDb mNameDb;
    /**
     * Created in asyncStartTarget and set back to null in deactivate.
     */
    private CTimer mTimerDump;
    /**
     * Kept from activate because the timer is only built later, when the start-target message
     * arrives.
     */
    private ITimerManager mTimerManager;

    /**
     * Constructor.
     */
    CTargetForNamespaceRegistry() {
        super();
        // Each handler sets the envelope result before returning.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordCreateNamespace.ID, this::asyncCreateNamespace);
        addMessageHandler(CRecordDeleteNamespace.ID, this::asyncDeleteNamespace);
        addMessageHandler(CRecordGetNamespaceList.ID, this::asyncGetNamespaceList);
        addMessageHandler(TIMER_DUMP, this::asyncTimerDump);
        addMessageHandler(CRecordCliHandle.ID, this::asyncHandleCli);
    }

    /**
     * Get all dependencies needed by this service.
     * @param aList Where to add the dependencies.
     */
    public static void getDependencies(IServiceDependencyList aList) {
        // The INamespace entry is restricted by FILTER to the SYSTEM namespace.
        aList.add(INameDb.class);
        aList.add(INamespaceRegistry.class);
        aList.add(INamespaceFactory.class);
        aList.add(INamespace.class, FILTER);
        aList.add(ITimerManager.class);
        aList.add(ICommandLineInterface.class);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {

        LOG.debug("Activate {}", getClass().getSimpleName());
        mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
        mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
        mNameDb = aServiceRegistry.getServiceOrThrow(INameDb.class);
        mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);

        // The target registry of the SYSTEM namespace; getServiceOrThrow fails activation if it is
        // absent.
        final ITargetRegistry tr = aServiceRegistry.getServiceOrThrow(ITargetRegistry.class, FILTER);
        // register target.
        tr.registerTarget(this, CWellKnownTID.NAMESPACE_REGISTRY);

    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Register name for Namespace registry.
        final CTargetAddress address = getAddress();
        // Stores the readable name NamespaceReg for this target's address in the name database.
        mNameDb.getTargetAddressDatabase().putName(address, "NamespaceReg");
        // Observe the namespace records.
        CRecordHelper.addObserver(CRecordCreateNamespace.class, this, false);
        CRecordHelper.addObserver(CRecordDeleteNamespace.class, this, false);
        CRecordHelper.addObserver(CRecordGetNamespaceList.class, this, false);
        // The timer is addressed to this target itself, so its ticks come back as TIMER_DUMP
        // messages.
        mTimerDump = new CTimer(mTimerManager, TIMER_DUMP, getAddress(), TIMEOUT_DUMP, true, null);
        mTimerDump.startIf();
        // Announces the list namespaces command only after the timer is set up, as the last step
        // before reporting success.
        sendAddCli();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncCreateNamespace(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // The wanted ID may be absent (null), and the description defaults to an empty string.
        final IId wantedNid = CRecordCreateNamespace.getWantedNid(aRecord, null);
        final String description = CRecordCreateNamespace.getDescription(aRecord,"");
        final INamespace ns = mNamespaceFactory.createAndRegisterNamespace(wantedNid, description);
        // A null namespace from the factory is reported as ERROR; otherwise the ID actually
        // assigned is written back into the request record.
        if (ns != null) {
            CRecordCreateNamespace.setCreatedNid(aRecord, ns.getNID());
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(CResultCode.ERROR, "Couldn't create Namespace");
        }
        return true;
    }

    private boolean asyncDeleteNamespace(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        final IId nid = CRecordDeleteNamespace.getNid(aRecord, null);
        // Rejects a request without an ID before the factory is called.
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");
        mNamespaceFactory.deleteNamespace(nid);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncGetNamespaceList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Reads a point-in-time copy of the IDs, so later registrations do not change the reply.
        final IId[] ids = mNamespaceRegistry.getNamespaceIDs();
        CRecordGetNamespaceList.setNidList(aRecord, ids);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncTimerDump(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // Writes output only when the registry's debug logging is enabled.
        mNamespaceRegistry.dump();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncHandleCli(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Answers to CLI messages are not processed; false is returned and no result is set.
        if (aEnvelope.isAnswer()) {
            return false;
        }
        final String command = CRecordCliHandle.getCommand(aRecord, null);
        // Only the exact text list namespaces produces output; any other command still gets a
        // success result with no output.
        if (LIST_NAMESPACES.equals(command)) {
            CRecordCliHandle.setOutput(aRecord, mNamespaceRegistry.getDump());
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
        // Withdraws the CLI command first, then stops the timer, and deregisters the target last.
        sendRemoveCli();
        if (mTimerDump != null) {
            mTimerDump.dismiss();
            mTimerDump = null;
        }
        deregisterTarget();
    }

    private void sendAddCli() throws CException {
        // Both CLI notifications are addressed to local nano services of the SYSTEM namespace.
        final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        final  CRecord record = CRecordCliAddHandler.create();
        CRecordCliAddHandler.setCommand(record, new String[]{ LIST_NAMESPACES });
        CRecordCliAddHandler.setHelp(record, new String[]{ HELP_LIST_NAMESPACES});
        sendNotification(env, record);
    }

    private void sendRemoveCli() throws CException {
        final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        // The removal record carries no command text, unlike the add record.
        final  CRecord record = CRecordCliRemoveHandler.create();
        sendNotification(env, record);
    }
}
