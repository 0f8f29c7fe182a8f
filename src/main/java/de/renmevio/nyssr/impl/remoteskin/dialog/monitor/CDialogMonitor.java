package de.renmevio.nyssr.impl.remoteskin.dialog.monitor;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.cli.records.CRecordCliAddHandler;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.dialog.monitor.CConstantsDialogMonitor;
import de.renmevio.nyssr.remoteskin.dialog.monitor.records.CRecordNotifyDialogClosed;
import de.renmevio.nyssr.remoteskin.dialog.monitor.records.CRecordNotifyDialogOpened;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * Target that tracks open dialogs in a map keyed by dialog ID. The map is filled and emptied by
 * open and close notifications, and the CLI command "list dialogs" prints it.
 */
class CDialogMonitor extends CTarget implements IService {
    /** Logger instance. */
    private static final ILogger LOG = CLoggerFactory.getLogger(CDialogMonitor.class);

    /** Command string to print the list of available dialogs. */
    private static final String DUMP = "list dialogs";
    /** Help text for the command to print the list of dialogs. */
    private static final String HELP_DUMP = "List all registered dialogs";

    /** Mutual dependencies for this target. */
    private final IDependencies mDependencies;
    /** Map to keep track of all opened dialogs. */
    private final Map<UUID, CDialogEntry> mDialogs = new HashMap<>();
    /** Unique instance ID for this instance of dialog monitor. */
    private IId mMicroServiceId;

    /**
     * Create the stand-alone service.
     *
     * @param aDependencies mutual dependencies for for this service.
     */
    CDialogMonitor(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;

        // Handlers are bound in the constructor, before activate() registers the target, so every
        // message the target receives already has a handler.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordNotifyDialogOpened.ID, this::asyncNotifyDialogOpened);
        addMessageHandler(CRecordNotifyDialogClosed.ID, this::asyncNotifyDialogClosed);
        addMessageHandler(CRecordCliHandle.ID, this::asyncCliHandle);
    }

    /**
     * Handle starting this target by doing those steps mandatory for a functional micro service.
     *
     * @param aEnvelope the envelope used to carry the notification.
     * @param aRecord the start notification record.
     * @return true if envelope is to be processed further, it has already been delivered if false is returned.
     * @throws CException various errors handling the startup process.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Answers are ignored; only the incoming start notification runs the startup steps.
        if (aEnvelope.isAnswer()) return false;

        // Order matters: registerMicroService() uses the instance ID that readPreferences() sets.
        readPreferences();
        registerMicroService();
        registerCCommandLineHandler();

        return true;
    }

    /**
     * Handle a dialog opening notification.
     *
     * @param aEnvelope the envelope used to carry the notification, must be a notification, not an answer.
     * @param aRecord the actual amessage record, must not be null and has to be a valid dialog opening notification.
     * @return true meaning this could be handled, it has already been delivered if false is returned.
     */
    private boolean asyncNotifyDialogOpened(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) return false;

        // The default is null, so a missing ID fails the check and no entry is stored without an
        // ID.
        final UUID id = CRecordNotifyDialogOpened.getId(aRecord, null);
        CUtilCheck.checkNotNull(id, "Dialog ID missing.");

        // A missing dialog type becomes an empty description.
        final String dialogType = CRecordNotifyDialogOpened.getDialogType(aRecord, "");
        final CTargetAddress clientContextAddress = CRecordNotifyDialogOpened.getClientContextAddress(aRecord, null);

        // The notification sender is recorded as the dialog's address, so the notification has to
        // come from the dialog's own target.
        final CDialogEntry entry = new CDialogEntry(id, dialogType, aEnvelope.getSender(), clientContextAddress);
        // A second open for the same ID replaces the entry and resets its start time.
        mDialogs.put(id, entry);

        LOG.debug("Dialog {} ({}) added in node {}", id, entry.getDescription(), entry.getAddress().getNodeId());

        return true;
    }

    /**
     * Handle a notification about closing a dialog.
     *
     * @param aEnvelope the envelope used to convey the notification.
     * @param aRecord the actual dialog closing notification content.
     * @return true since the notification has been accepted.
     */
    private boolean asyncNotifyDialogClosed(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) return false;

        final UUID id = CRecordNotifyDialogClosed.getId(aRecord, null);
        CUtilCheck.checkNotNull(id, "Dialog ID missing.");

        // Closing an unknown or already removed ID only logs, so duplicate close notifications do
        // no harm.
        final CDialogEntry entry = mDialogs.remove(id);
        if (entry == null) {
            LOG.debug("No dialog {} found.", id);

        } else {
            LOG.debug("Dialog {} ({}) dismissed from node {}", id, entry.getDescription(), entry.getAddress().getNodeId());
        }

        return true;
    }

    /**
     * Self register this service as a standalone namespace service in the kernel.
     *
     * @param aServiceRegistry the service registry for use with registering the service itself.
     * @throws Exception if something happens we have no catch for.
     */
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The target lives in its own namespace under the well-known MONITOR ID.
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(CWellKnownNID.MONITOR, "Monitor");
        ns.getTargetRegistry().registerTarget(this);
    }

    /**
     * Decommission the service.
     *
     * @param aServiceRegistry not used in this implementation.
     */
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        // The micro service is deregistered in notifyTargetWillBeRemoved(), not here.
        deregisterTarget();
    }

    /**
     * Register a command line handler message at the cli service.
     *
     * @throws CException various sending exceptions.
     */
    private void registerCCommandLineHandler() throws CException {
        CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);

        CRecord record = CRecordCliAddHandler.create();
        // asyncCliHandle() reacts only to a command exactly equal to DUMP.
        CRecordCliAddHandler.setCommand(record, new String[] {DUMP});
        CRecordCliAddHandler.setHelp(record, new String[] {HELP_DUMP});

        sendNotification(env, record);
    }

    /**
     * Handle command requests by the user issued through our CommandLineInterface.
     *
     * @param aEnvelope the envelope used to carry the notification.
     * @param aRecord the actual command handling message.
     * @return true for action implemented.
     */
    private boolean asyncCliHandle(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) return false;

        final String command = CRecordCliHandle.getCommand(aRecord, "");
        // Other commands produce no output, but the envelope is still marked successful.
        if (DUMP.equals(command)) {
            final String[] args = CRecordCliHandle.getArguments(aRecord, null);
            // Exactly one non-null argument is used as the search string. No arguments, several
            // arguments or a null argument list everything.
            if ((args != null) && (args.length == 1) && (args[0] != null)) {
                dump(args[0]);

            } else {
                dump("");
            }
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Print all available dialogs matching the provided search string to the console.
     * Only dialogs matching the search string will be displayed, in ascending order of start time.
     * If the search string is empty all dialogs will be displayed.
     *
     * @param aSearchString string to look for, may be empty, matching is case insensitive.
     */
    private void dump(@NotNull String aSearchString) {
        // An empty map gets its own message, separate from the "no match" case below.
        if (mDialogs.isEmpty()) {
            System.out.println("No dialogs running");
        } else {
            // Lower-cased once here because CDialogEntry.match() expects lower-case input.
            final String search = aSearchString.toLowerCase();
            // Sorted by start time, then by ID, so entries with equal times are kept.
            final SortedSet<CDialogEntry> dialogsSortedForStartTime = new TreeSet<>(new CDialogEntryComparator());
            for (CDialogEntry value : mDialogs.values()) {
                if (value.match(search)) dialogsSortedForStartTime.add(value);
            }

            if (dialogsSortedForStartTime.isEmpty()) {
                System.out.println("No dialogs found for search string (" + aSearchString + ")");
            } else {
                // The capacity is only a size hint; the builder grows if there are more entries.
                final StringBuilder sb = new StringBuilder(5000);

                sb.append(CUtilString.LINE_CRLF);
                for (CDialogEntry value : dialogsSortedForStartTime) {
                    sb.append(value.toString()).append(CUtilString.CRLF);
                }
                sb.append(CUtilString.LINE_CRLF);
                final String message = sb.toString();
                System.out.println(message);
            }
        }
    }

    /**
     * Read user preferences.
     */
    private void readPreferences() {
        final Preferences preferences = mDependencies.getKernelConfiguration().getPreferences("dialogMonitor");
        // When no instance ID preference is stored, the local node ID string is used.
        final String s = preferences.get("microservice.instance.id", CNodeId.getLocal().toString());

        mMicroServiceId = CIdFactory.fromObject(s);
    }

    /**
     * Register the concept this micro service implements at the instance service.
     *
     * @throws CException various errors registering this micro service.
     */
    private void registerMicroService() throws CException {
        final List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add(new CDescriptionOfRecord(CRecordNotifyDialogOpened.ID, "Register Dialog"));
        nanos.add(new CDescriptionOfRecord(CRecordNotifyDialogClosed.ID, "Unregister Dialog"));

        // Advertises the open and close records as nano services under the configured instance ID
        // at this target's address.
        mDependencies.getHelperForLocalMicroServices().registerMicroService(
                CConstantsDialogMonitor.MICRO_SERVICE_ID, "Dialog Monitor", nanos, mMicroServiceId, getAddress()
        );
    }

    /**
     * Handle shutdown of the target.
     *
     * @throws Exception any error is indicating failure in the cleanup process.
     */
    @Override
    public void notifyTargetWillBeRemoved() throws Exception {
        // The micro services are removed by this target's address before the base class handles
        // the removal.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        super.notifyTargetWillBeRemoved();
    }
}
