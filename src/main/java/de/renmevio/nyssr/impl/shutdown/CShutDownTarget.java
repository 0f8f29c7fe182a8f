/*
 * Runs an orderly node shutdown driven by messages, which are dispatched to the handlers added in
 * activate. A start-target message publishes the listener and shutdown records as nano services
 * and registers the quit and exit commands. A shutdown request stores an exit code and notifies
 * the listeners one at a time, in the order they were added. Each answer triggers the next
 * notification, and when the queue is empty the process exits with the stored code.
 */
package de.renmevio.nyssr.impl.shutdown;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.cli.records.CRecordCliAddHandler;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.shutdown.records.CRecordNotifyShutdown;
import de.renmevio.nyssr.impl.shutdown.records.CRecordShutdown;
import de.renmevio.nyssr.impl.shutdown.records.CRecordShutdownAddListener;
import de.renmevio.nyssr.impl.shutdown.records.CRecordShutdownRemoveListener;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilInteger;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;

class CShutDownTarget extends CTarget implements IService, IShutDownHandler {

    private static final ILogger LOG = CLoggerFactory.getLogger(CShutDownTarget.class);
    private static final String QUIT = "quit";
    private static final String HELP_QUIT = "ShutDown the node";
    private static final String EXIT = "exit";
    private static final IId MICRO_SERVICE_SESSION = CIdFactory.fromObject("ccf168c1-f18b-4229-85f9-24461a19ee6a");

    private final IDependencies mDependencies;
    /**
     * Listener addresses in registration order. Adding a duplicate is rejected, and shutdown
     * removes entries from the head.
     */
    private final Deque<CTargetAddress> mListeners = new ArrayDeque<>();
    /**
     * Set by the first shutdown request, whether it comes from the record or the command line.
     * Later requests are answered with success but change nothing.
     */
    private boolean mRunning = false;
    /**
     * Number of notifications sent so far, printed in the log line for each answer.
     */
    private int mNumber = 0;
    /**
     * Stays 0 unless a shutdown supplies another code.
     */
    private int mExitCode;

    public CShutDownTarget(@NotNull IDependencies aDependencies) {
        super();
        mDependencies = aDependencies;
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShutdownAddListener.ID, this::asyncAddListener);
        addMessageHandler(CRecordShutdownRemoveListener.ID, this::asyncRemoveListener);
        addMessageHandler(CRecordShutdown.ID, this::asyncShutDown);
        addMessageHandler(CRecordNotifyShutdown.ID, this::asyncAnswerNotifyShutDown);
        addMessageHandler(CRecordCliHandle.ID, this::asyncCliHandle);

        // The target is registered in SYSTEM only after every handler has been added.
        INamespace ns = mDependencies.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM);
        assert ns != null;
        ns.getTargetRegistry().registerTarget(this);
        aServiceRegistry.registerService(IShutDownHandler.class, this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        aServiceRegistry.deregisterService(this);
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Answers return false here, and the same holds in every handler except the notify
        // handler, which acts only on answers.
        if (aEnvelope.isAnswer()) {
            return false;
        }
        INamespace ns = mDependencies.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM);
        assert ns != null;
        INanoServiceRegistry sr = ns.getNanoServiceRegistry();
        CTargetAddress address = getAddress();
        // Publishes the add-listener, remove-listener and shutdown records as nano services at
        // this target's address.
        sr.addNanoServiceAndObserver(CRecordShutdownAddListener.class, address, false);
        sr.addNanoServiceAndObserver(CRecordShutdownRemoveListener.class, address, false);
        sr.addNanoServiceAndObserver(CRecordShutdown.class, address, false);
        registerCliQuit();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncAddListener(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        CTargetAddress sender = aEnvelope.getSender();
        // A sender already queued gets ALREADY_REGISTERED, so each listener is notified at most
        // once per shutdown.
        if (mListeners.contains(sender)) {
            aEnvelope.setResult(CResultCode.ALREADY_REGISTERED, "Already registered");
        }
        else {
            mListeners.offerLast(sender);
            aEnvelope.setResultSuccess();
        }
        return true;
    }

    private boolean asyncRemoveListener(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // Removing an unknown sender still answers with success, and a listener that has already
        // been notified is no longer queued.
        mListeners.remove(aEnvelope.getSender());
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShutDown(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // Only the first request takes the code from the record (0 if it has no code slot) and
        // starts the notification chain.
        if (!mRunning) {
            mRunning = true;
            mExitCode = CRecordShutdown.getCode(aRecord, 0);
            shutDown();
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncAnswerNotifyShutDown(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            // Any answer advances the chain whatever its result code, so the next listener is
            // notified only after the previous one answers.
            CResult result = aEnvelope.getResult();
            if (LOG.isInfoEnabled()) {
                StringBuilder sb = new StringBuilder(1000);
                // Example: a second notification answered with code 0 and text OK logs ShutDown:,
                // then 002, then 0 right-aligned in six columns, then OK.
                sb.append("ShutDown:\n").append(String.format("%03d",mNumber)).append(String.format("%6d",result.getCode())).append(result.getText()).append("\n");
                LOG.info(sb.toString());
            }
            shutDown();
            return true;
        }
        return false;
    }

    private boolean asyncCliHandle(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        String command = CRecordCliHandle.getCommand(aRecord, "");
        // quit and exit behave the same. An optional first argument is parsed as the exit code
        // with 0 as the default, so quit 3 exits with 3 once every listener has answered.
        if ((QUIT.equals(command) || EXIT.equals(command)) && !mRunning) {
            mRunning = true;
            String[] args = CRecordCliHandle.getArguments(aRecord, null);
            if ((args != null) && (args.length >= 1) && (args[0] != null)) {
                mExitCode = CUtilInteger.fromObject(args[0], 0);
            }
            shutDown();
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private void shutDown() throws CException {
        // When no listeners remain, the process ends here. Otherwise the head listener is removed
        // and sent a NotifyShutdown request, and its answer calls this method again.
        if (mListeners.isEmpty()) {
            LOG.info("Exit with code {}", mExitCode);
            System.exit(mExitCode);
        }
        else {
            ++mNumber;
            CTargetAddress target = mListeners.removeFirst();
            CEnvelope env = CEnvelope.forSingleTarget(target);
            CRecord record = CRecordNotifyShutdown.create();
            sendRequest(env, record);
        }
    }

    private void registerCliQuit() throws CException {
        // Sent as a notification to the local SYSTEM nano service, with one help entry for each
        // command.
        CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        CRecord record = CRecordCliAddHandler.create();
        CRecordCliAddHandler.setCommand(record, new String[]{QUIT, EXIT});
        CRecordCliAddHandler.setHelp(record, new String[]{HELP_QUIT, HELP_QUIT});
        sendNotification(env, record);
    }
}
