/*
 * A message target that exposes the ILogCatcher service to other nodes. activate registers it
 * under the LOG_CATCHER target id in the MONITOR target registry, and the constructor maps record
 * ids to handlers. Each handler returns false for message kinds it leaves alone and true once it
 * has set a result. The start-target request adds record observers, starts the catcher and
 * announces availability. The add and remove requests register or drop the sender as a log
 * listener. A level request changes levels and echoes the full level table, and an error answer to
 * a log notification removes that listener.
 */
package de.renmevio.nyssr.impl.log.catcher.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.log.ELevel;
import de.renmevio.nyssr.log.catcher.ILogCatcher;
import de.renmevio.nyssr.log.catcher.records.CRecordNotifyLogCaught;
import de.renmevio.nyssr.log.catcher.records.CRecordServiceAddLogObserver;
import de.renmevio.nyssr.log.catcher.records.CRecordServiceLogCatcherAvailable;
import de.renmevio.nyssr.log.catcher.records.CRecordServiceRemoveLogObserver;
import de.renmevio.nyssr.log.catcher.records.CRecordServiceSetLogLevel;
import de.renmevio.nyssr.log.catcher.records.CRecordUpdateLogVars;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.EPriority;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.helper.CRecordHelper;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class CTargetLogCatcher
    extends
        CTarget
    implements
        IService
{

    // CLASS - VARIABLES ==============================================================================================

    // [static]

    /// Filter selecting the target registry of the monitor namespace
    private static final String FILTER = "nid=MONITOR";

    /**
     * Sent unchanged as the list of known levels in every level update, in this order from TRACE
     * to OFF.
     */
    private static final String[] LEVELS = { //
            /* 0 */ELevel.TRACE.toString(), //
            /* 1 */ELevel.DEBUG.toString(), //
            /* 2 */ELevel.INFO.toString(), //
            /* 3 */ELevel.WARN.toString(), //
            /* 4 */ELevel.ERROR.toString(), //
            /* 5 */ELevel.OFF.toString() //
    };

    // CLASS - METHODS ================================================================================================

    /// Hook up dependencies
    static void addDependencies(
            final @NotNull IServiceDependencyList aDependencyList) {
        // The filter picks the same MONITOR registry that activate looks up with FILTER.
        aDependencyList.add(ILogCatcher.class);
        aDependencyList.add(ITargetRegistry.class, FILTER);
    }

    // INSTANCE - INTERFACES ==========================================================================================

    /*
     * @see de.renmevio.nyssr.service.IService#activate(de.renmevio.nyssr.service.IServiceRegistry)
     */
    @Override
    public void activate(
            final @NotNull IServiceRegistry aServiceRegistry) throws Exception {

        // Activate this target
        mLogCatcher = aServiceRegistry.getService(ILogCatcher.class);
        // The service is looked up with the same filter given to addDependencies.
        final ITargetRegistry tr = aServiceRegistry.getService(ITargetRegistry.class, FILTER);
        assert tr != null;
        // This matches the target id, together with the MONITOR namespace, that CLogCatcher puts
        // into its own sender address.
        tr.registerTarget(this, CWellKnownTID.LOG_CATCHER);
    }

    /// Add a listener for log messages
    private boolean asyncAddLogObserver(
            final @NotNull CEnvelope aEnvelope,
            final @NotNull CRecord aRecord) throws CException {

        // This handler only serves requests; answers are not treated as handled.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Register sender as a receiver
        mLogCatcher.addListener(aEnvelope.getSender());
        // The sender was registered as a listener just before, and then receives the current level
        // table addressed to it alone.
        sendLoggerLevels(aEnvelope.getSender());

        aEnvelope.setResultSuccess();
        return true;
    }

    /// Handle answers to log caught notifications; a listener answering with an error is removed
    private boolean asyncNotifyLogCaught(
            final @NotNull CEnvelope aEnvelope,
            final @NotNull CRecord aRecord) {

        // Answers to the catcher's own log notifications arrive here. Any result code other than
        // SUCCESS drops that sender from the listeners, and every answer counts as handled.
        if (aEnvelope.isAnswer()) {
            final int resultCode = aEnvelope.getResultCode();
            if (resultCode != CResultCode.SUCCESS) {
                mLogCatcher.removeListener(aEnvelope.getSender());
            }
            return true;
        }
        // A notify-log-caught request sent to this target is not handled.
        return false;
    }

    /// Remove a listener for log messages
    private boolean asyncRemoveLogObserver(
            final @NotNull CEnvelope aEnvelope,
            final @NotNull CRecord aRecord) {

        // Requests only; the sender is removed, and removing an address that is not registered
        // still reports success.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Deregister sender as a receiver
        mLogCatcher.removeListener(aEnvelope.getSender());

        aEnvelope.setResultSuccess();
        return true;
    }

    /// Set the log level for a given logger
    private boolean asyncSetLogLevel(
            final @NotNull CEnvelope aEnvelope,
            final @NotNull CRecord aRecord) throws CException {

        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Get the logger name
        final String[] names = CRecordServiceSetLogLevel.getLoggerName(aRecord, null);
        // A missing names field is reported as INVALID_ARGUMENT but still returns true, because
        // the request was answered.
        if (names == null) {
            aEnvelope.setResult(CResultCode.INVALID_ARGUMENT, "Names are null.");
            return true;
        }

        // Get the log level name
        final String[] levels = CRecordServiceSetLogLevel.getLevel(aRecord, null);
        if (levels == null) {
            aEnvelope.setResult(CResultCode.INVALID_ARGUMENT, "Levels are null.");
            return true;
        }

        // Both arrays must be the same size.
        if (levels.length != names.length) {
            // Names and levels are paired by index, so unequal lengths are rejected before any
            // level changes.
            aEnvelope.setResult(CResultCode.INVALID_ARGUMENT,
                    "Names array length must be the same like level array length.");
            return true;
        }

        for (int i = 0; i < names.length; i++) {
            // Example: names ["a","b"] and levels ["DEBUG","WARN"] set a to DEBUG and b to WARN.
            // INFO is passed to convert as the default for each entry.
            final ELevel level = ELevel.convert(levels[i], ELevel.INFO);
            mLogCatcher.setLoggerLevel(names[i], level);
        }
        // The full level table goes back only to the requester, after all pairs have been applied.
        sendLoggerLevels(aEnvelope.getSender());

        aEnvelope.setResultSuccess();
        return true;
    }

    /// Start this log catcher
    private boolean asyncStartTarget(
            final @NotNull CEnvelope aEnvelope,
            final @NotNull CRecord aRecord) throws CException {

        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Observe the service records
        CRecordHelper.addObserver(CRecordServiceAddLogObserver.class, this, false);
        CRecordHelper.addObserver(CRecordServiceRemoveLogObserver.class, this, false);
        CRecordHelper.addObserver(CRecordServiceSetLogLevel.class, this, false);

        // Calling start again on an already started catcher only re-clamps its cap.
        mLogCatcher.start();

        // Set ready
        sendLogCatcherAvailable(true);

        aEnvelope.setResultSuccess();
        return true;
    }

    /*
     * @see de.renmevio.nyssr.service.IService#deactivate(de.renmevio.nyssr.service.IServiceRegistry)
     */
    @Override
    public void deactivate(
            @NotNull
            final IServiceRegistry aServiceRegistry) {
        // Only the target is deregistered; the catcher service is not stopped here.
        deregisterTarget();
    }

    /// Publish local log catcher ready
    private void sendLogCatcherAvailable(
            final boolean aAvailable) throws CException {
        // The envelope gets no target, and this method is only called with true in this class.
        final CEnvelope env = new CEnvelope();
        final CRecord rec = CRecordServiceLogCatcherAvailable.create();
        CRecordServiceLogCatcherAvailable.setAvailable(rec, aAvailable);
        sendNotification(env, rec);
    }

    /// Send all log levels to the receiver; the first entry holds the root level
    private void sendLoggerLevels(
            final CTargetAddress aAddress) throws CException {

        final CEnvelope env = CEnvelope.forSingleTarget(aAddress);
        env.setPriority(EPriority.LOW);
        final CRecord rec = CRecordUpdateLogVars.create();

        final Map<String, ELevel> loggerLevels = mLogCatcher.getLoggerLevels();
        // The size counts one extra slot for the root level. Example: {a=DEBUG, b=WARN} gives
        // names ["", "a", "b"] and levels [root, "DEBUG", "WARN"]. Positions 1 to n follow the
        // map's iteration order.
        final int size = loggerLevels.size() + 1;
        if (size > 0) {
            final String[] arrLoggerNames = new String[size];
            final String[] arrLevelNames = new String[size];
            // The empty name marks the root entry at index 0.
            arrLoggerNames[0] = "";
            arrLevelNames[0] = mLogCatcher.getRootLevel().toString();
            int i = 1;
            for (final Map.Entry<String, ELevel> entry : loggerLevels.entrySet()) {
                arrLoggerNames[i] = entry.getKey();
                arrLevelNames[i] = entry.getValue().toString();
                i++;
            }

            CRecordUpdateLogVars.setLoggerLevel(rec, arrLevelNames);
            CRecordUpdateLogVars.setLoggerNames(rec, arrLoggerNames);
        }

        CRecordUpdateLogVars.setKnownLevels(rec, LEVELS);
        // The pattern field is always sent as an empty string.
        CRecordUpdateLogVars.setPattern(rec, "");

        sendNotification(env, rec);
    }

    // INSTANCE - VARIABLES ===========================================================================================

    // [private] --------------------------------------------------------------------------------------------------------

    /// Log catcher
    private ILogCatcher mLogCatcher;

    // INSTANCE - METHODS =============================================================================================

    /// Constructor
    /* package */ CTargetLogCatcher() {

        // Admin stuff
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);

        // Log catcher server stuff
        addMessageHandler(CRecordServiceAddLogObserver.ID, this::asyncAddLogObserver);
        // Registered so that answers to log notifications are routed to asyncNotifyLogCaught,
        // which removes listeners that answer with an error.
        addMessageHandler(CRecordNotifyLogCaught.ID, this::asyncNotifyLogCaught);
        addMessageHandler(CRecordServiceRemoveLogObserver.ID, this::asyncRemoveLogObserver);
        addMessageHandler(CRecordServiceSetLogLevel.ID, this::asyncSetLogLevel);
    }
}
