/*
 * Collects the process's log entries and forwards them as notify-log-caught records to remote
 * listeners. start attaches a CCatcherLogWriter to the logger configuration, and that writer feeds
 * each entry into notifyLog. If the listener registry holds listeners under mId, notifyLog sends
 * the entry right away; otherwise it keeps it in mEvents, capped at mMaximumSavedLogs with the
 * oldest entry dropped first. addListener registers an address and then drains mEvents to it in
 * chunks. activate has to run first because it sets the registry, the sender, the own address and
 * the cap, and it calls start; mEvents is the state shared between the logging threads and the
 * drain, guarded by its own monitor.
 */
package de.renmevio.nyssr.impl.log.catcher;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLogDto;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ELevel;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.log.catcher.ILogCatcher;
import de.renmevio.nyssr.log.catcher.records.CRecordNotifyLogCaught;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.EPriority;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.listener.IListenerRegistry;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

final class CLogCatcher
    implements
        ILogCatcher,
        IService
{

    // CLASS - VARIABLES ==============================================================================================

    // [static]

    /// Logger
    private static final ILogger LOG = CLoggerFactory.getLogger(CLogCatcher.class);

    // [private] [static] [final] ----------------------------------------------------------------------------------------

    /// Loggers whose entries are only delivered locally
    private static final String[] IGNORE_LOGGER = { //
            "connection.protocol", //
            "connection.packet", //
            "connection.bytes", //
            "sensitive", //
            "onlylocal", //
            "record.from.stream" };

    // CLASS - METHODS ================================================================================================

    /// Hook up dependencies
    static void addDependencies(
            final @NotNull IServiceDependencyList aDependencyList) {
        // These are the three services that activate fetches from the registry.
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(IListenerRegistry.class);
        aDependencyList.add(IMessageSender.class);
    }
    // INSTANCE - INTERFACES ==========================================================================================

    /*
     * @see de.renmevio.nyssr.log.catcher.ILogCatcher#activate(de.renmevio.nyssr.service.IServiceRegistry)
     */
    @Override
    public void activate(
            final @NotNull IServiceRegistry aServiceRegistry) {

        // Get required services
        final IKernelConfiguration kernelConfiguration = aServiceRegistry.getService(IKernelConfiguration.class);
        assert kernelConfiguration != null;
        final Preferences prefs = kernelConfiguration.getPreferences(CPreferenceKeys.CONFIG_NODE_NAME);
        // The cap comes from the catcher's preference node, with 10000 when the key is absent.
        // start then raises a negative value to 0. With a cap of 0, notifyLog adds an entry and
        // its while loop removes it at once, so nothing is kept while no listener is present.
        mMaximumSavedLogs = prefs.getInt(CPreferenceKeys.KEY_MAX_NUMBER_OF_SAVED_LOG_ENTRIES,
                CPreferenceKeys.DEFAULT_MAX_NUMBER_OF_SAVED_LOG_ENTRIES);
        // Both services are stored unchecked; addListener, notifyLog and the send paths
        // dereference them.
        mListenerRegistry = aServiceRegistry.getService(IListenerRegistry.class);
        mMessageSender = aServiceRegistry.getService(IMessageSender.class);

        // Prepare my address
        mMyAddress = new CTargetAddress(CWellKnownTID.LOG_CATCHER, CWellKnownNID.MONITOR,
                kernelConfiguration.getNodeAddress());

        // Runs before registerService, so mLogWriter already exists when the service is
        // registered, and getLoggerLevels, getRootLevel and setLoggerLevel can use it.
        start();

        // Register as the log catcher service
        aServiceRegistry.registerService(ILogCatcher.class, this);
    }

    /*
     * @see de.renmevio.nyssr.log.catcher.ILogCatcher#addListener(de.renmevio.nyssr.address.CTargetAddress)
     */
    @Override
    public void addListener(
            final @NotNull CTargetAddress aListener) {
        // Registering first makes notifyLog see count > 0. New entries then go to listeners
        // directly while the older buffered ones are still being drained below.
        mListenerRegistry.addAddress(mId, aListener);
        try {
            // Only this new address receives the backlog. Any listeners already registered got
            // nothing, because entries are buffered only while no listener exists.
            sendPendingMessages(aListener);
        } catch (final CException e) {
            // The error is logged and not rethrown, so the listener stays registered. Entries of a
            // chunk that failed to send were already removed from mEvents and are not put back.
            LOG.error(e, "Error sending pending logs");
        }
    }

    /*
     * @see de.renmevio.nyssr.service.IService#deactivate(de.renmevio.nyssr.service.IServiceRegistry)
     */
    @Override
    public void deactivate(
            @NotNull
            final IServiceRegistry aServiceRegistry) {
        // The writer is detached before deregistering, so no log entry reaches notifyLog once the
        // service is gone.
        stop();
        aServiceRegistry.deregisterService(this);
    }

    /*
     * @see de.renmevio.nyssr.log.catcher.ILogCatcher#getLoggerLevels()
     */
    @Override
    public Map<String, ELevel> getLoggerLevels() {
        // Delegates to the writer created in start.
        return mLogWriter.getLoggerLevels();
    }

    /*
     * @see de.renmevio.nyssr.log.catcher.ILogCatcher#getRootLevel()
     */
    @Override
    public ELevel getRootLevel() {
        return mLogWriter.getRootLevel();
    }

    /// Inform all listener that we have a log dto
    private void informListeners(
            final @NotNull CLogDto aDto) throws CException {
        // This envelope gets no target. Delivery goes through the listener registry to every
        // address registered under mId, with the catcher's own address as sender.
        final CEnvelope env = new CEnvelope();
        env.setSender(mMyAddress);
        env.setLogEnabled(false);
        env.setPriority(EPriority.LOW);
        final String loggerName = aDto.getLoggerName();
        // Names are matched exactly against IGNORE_LOGGER. Such entries are still sent, only
        // flagged as only local.
        final boolean isAllowed = privateIsLoggerAllowed(loggerName);
        if (!isAllowed) {
            env.setOnlyLocal(true);
        }
        // Each live entry travels alone, as a one-element record array inside a notify-log-caught
        // record.
        final CRecord rec = CUtilLog.dtoToRecord(aDto);
        final CRecord record = CRecordNotifyLogCaught.create();
        CRecordNotifyLogCaught.setLogRecords(record, new CRecord[] { rec });
        final CMessage msg = new CMessage(env, record);
        this.mListenerRegistry.sendNotification(mId, msg);
    }

    /// Internal usage
    /* package */void notifyLog(
            final @NotNull CLogDto aDto) throws CException {
        // The listener count decides per entry whether it is sent now or buffered.
        final int count = this.mListenerRegistry.getNumberOfListener(mId);
        if (count > 0) {
            informListeners(aDto);
        } else {
            // The lock keeps the add and trim from interleaving with the removals in
            // sendPendingMessages.
            synchronized (mEvents) {
                mEvents.add(aDto);
                // With the default cap of 10000, the 10001st entry makes the size 10001, so one
                // remove(0) drops the oldest entry and the newest is kept.
                while (mEvents.size() > mMaximumSavedLogs) {
                    mEvents.remove(0);
                }
            }
        }
    }

    /// Look, if the logger is allowed to send messages
    private boolean privateIsLoggerAllowed(
            final @NotNull String aLogger) {
        // The comparison is case-sensitive and exact, so "connection.packet.x" is allowed. A null
        // name equals no element and is therefore allowed.
        for (final String logger : IGNORE_LOGGER) {
            if (logger.equals(aLogger)) {
                return false;
            }
        }
        return true;
    }

    /*
     * @see de.renmevio.nyssr.log.catcher.ILogCatcher#removeListener(de.renmevio.nyssr.address.CTargetAddress)
     */
    @Override
    public void removeListener(
            final @NotNull CTargetAddress aListener) {
        this.mListenerRegistry.removeAddress(mId, aListener);
    }

    /*
     * Send pending log entries to this address, in chunks of up to 100.
     */
    private void sendPendingMessages(
            final CTargetAddress aAddress) throws CException {
        // The size is read under the lock and re-read after every chunk, so the loop ends once the
        // buffer is empty, including entries that arrived during sending.
        int size;
        synchronized (mEvents) {
            size = mEvents.size();
        }
        while (size > 0) {

            // Fresh lists per chunk, so each iteration sends only its own entries.
            final List<CRecord> allowed = new ArrayList<>();
            final List<CRecord> localOnly = new ArrayList<>();

            synchronized (mEvents) {
                // Example: 250 pending entries give chunks of 100, 100 and 50. Each chunk yields
                // up to two messages, one for allowed entries and one for local-only entries.
                final int amount = Math.min(100, mEvents.size());
                for (int i = 0; i < amount; i++) {
                    // Taking from the head sends the oldest first. Conversion happens under the
                    // lock, but sending happens outside it, so notifyLog is not blocked by network
                    // sends.
                    final CLogDto dto = mEvents.remove(0);
                    final CRecord rec = CUtilLog.dtoToRecord(dto);
                    if (privateIsLoggerAllowed(dto.getLoggerName())) {
                        allowed.add(rec);
                    } else {
                        localOnly.add(rec);
                    }
                }
            }
            // Within a chunk, all allowed entries go before all local-only ones, so the original
            // order between the two groups is not kept.
            sendPendingRecords(aAddress, allowed, false);
            sendPendingRecords(aAddress, localOnly, true);
            synchronized (mEvents) {
                size = mEvents.size();
            }
        }
    }

    /// Send a chunk of pending log records to this address
    private void sendPendingRecords(
            final CTargetAddress aAddress,
            final List<CRecord> aRecords,
            final boolean aOnlyLocal) throws CException {
        // An empty group sends no message, e.g. a chunk in which every entry is local-only.
        if (aRecords.isEmpty()) {
            return;
        }
        // Unlike informListeners, this is addressed to the one listener and sent through the
        // message sender, with no sender address or priority set.
        final CEnvelope env = CEnvelope.forSingleTarget(aAddress);
        if (aOnlyLocal) {
            env.setOnlyLocal(true);
        }
        final CRecord record = CRecordNotifyLogCaught.create();
        CRecordNotifyLogCaught.setLogRecords(record, aRecords.toArray(new CRecord[0]));
        mMessageSender.sendNotification(env, record);
    }

    /*
     * @see de.renmevio.nyssr.log.catcher.ILogCatcher#setLoggerLevel(java.lang.String, de.renmevio.nyssr.log.ELevel)
     */
    @Override
    public void setLoggerLevel(
            final @NotNull String aName,
            final @NotNull ELevel aLevel) {
        // The level is stored on the writer, and then the configuration is told to update so the
        // change takes effect.
        mLogWriter.setLevel(aName, aLevel);
        CLoggerFactory.getConfiguration().update();
    }

    /*
     * @see de.renmevio.nyssr.log.catcher.ILogCatcher#start()
     */
    @Override
    public void start() {
        // Set up log adapter
        mMaximumSavedLogs = Math.max(0, mMaximumSavedLogs);
        // The flag makes repeated start calls only re-clamp the cap, so the writer is added to the
        // configuration once.
        if (!mHookStarted) {
            mHookStarted = true;
            // Each start after a stop creates a new writer; the old one stays removed.
            mLogWriter = new CCatcherLogWriter(this);
            CLoggerFactory.getConfiguration().addWriter(mLogWriter);
            CLoggerFactory.getConfiguration().update();
        }
    }

    /*
     * @see de.renmevio.nyssr.log.catcher.ILogCatcher#stop()
     */
    @Override
    public void stop() {

        // Clean up log adapter
        if (mHookStarted) {
            // The flag is cleared first, so a second stop does nothing. mLogWriter keeps pointing
            // at the removed writer.
            mHookStarted = false;
            CLoggerFactory.getConfiguration().removeWriter(mLogWriter);
            CLoggerFactory.getConfiguration().update();
        }
    }

    // INSTANCE - VARIABLES ===========================================================================================

    // [private] --------------------------------------------------------------------------------------------------------

    /// Pending events
    private final List<CLogDto> mEvents = new ArrayList<>();

    /// ID to identify the managed listener for log entries
    private final UUID mId = CUtilUuid.random();

    /// Log adapter added
    private boolean mHookStarted = false;

    /// Log writer feeding this catcher
    private CCatcherLogWriter mLogWriter = null;

    /// Listener registry to send events to
    private IListenerRegistry mListenerRegistry;

    /// Maximum number if saved pending log entries
    private int mMaximumSavedLogs = 10000;

    /// My address
    private CTargetAddress mMyAddress;

    /// Message sender
    private IMessageSender mMessageSender;
}
