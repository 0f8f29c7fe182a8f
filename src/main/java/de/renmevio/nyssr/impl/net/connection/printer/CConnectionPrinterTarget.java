package de.renmevio.nyssr.impl.net.connection.printer;

import de.renmevio.nyssr.cli.records.CRecordCliAddHandler;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

/**
 * NanoService for getting basics about the remote connections.
 */
@SuppressWarnings("java:S3008")
class CConnectionPrinterTarget extends CTarget implements IService {

	// CLI command
	private static final String CONNECTION_STATUS = "connection status";
	/**
	 * Both strings go into the CLI registration, so changing the command text also changes what
	 * users type.
	 */
	private static final String HELP_CONNECTION_STATUS = "Print the connection status";

	private final IDependencies mDependencies;


	/**
	 * Handlers are bound here; the namespace registry is read only later, in activate.
	 */
	CConnectionPrinterTarget(@NotNull IDependencies aDependencies) {
		mDependencies = aDependencies;

		// Handled messages
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordCliHandle.ID, this::asyncCliHandle);
	}


	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// Register in the transport namespace
		INamespace namespace = mDependencies.getNamespaceRegistry().getNamespace(CWellKnownNID.TRANSPORT);
		// Only checked when assertions are enabled; otherwise a missing namespace fails with a
		// NullPointerException on the next line.
		assert (namespace != null);
		namespace.getTargetRegistry().registerTarget(this);
	}


	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
		// Only this target is removed; a working target still waiting for its answer stays
		// registered until it finishes.
		deregisterTarget();
	}



	/**
	 * Handles messages of type {@link CRecordStartTarget}: registers the CLI command.
	 * @param aEnvelope   Envelope of the message.
	 * @param aRecord     Content record of the message.
	 * @return {@code true} if the message has been handled.
	 * @throws CException Error during handling the message.
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		// Answers return false; only the start request registers the CLI command.
		if (aEnvelope.isAnswer()) return false;

		// Register the CLI command
		registerCli();

		return true;
	}


	/**
	 * Start a {@link CWorkingTarget} for gathering the requested data.
	 * @param aEnvelope   Envelope of the message.
	 * @param aRecord     Content record of the message.
	 * @return {@code true} if the message has been handled.
	 * @throws CException Error during handling the message.
	 */
	private boolean asyncCliHandle(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		// Answers are ignored. For the status command, the envelope is blocked so that it is not
		// answered when this handler returns. The working target answers it later.
		if (aEnvelope.isAnswer()) return false;

		// Get command
		String command = CRecordCliHandle.getCommand(aRecord, "");
		// Check for the connection status command
		if (CONNECTION_STATUS.equals(command)) {
			// Block envelope (not answered immediately)
			aEnvelope.setBlocked(true);

			// Create working target taking care of the handling
			CWorkingTarget tgt = new CWorkingTarget(aEnvelope, aRecord);
			// Register it
			getTargetRegistry().registerTarget(tgt);
		}

		return true;
	}


	/**
	 * The command line interface is mandatory for this task.
	 * Send a notification-message to register the CLI-command for this task.
	 * Cli will respond with a CRecordCliHandle-message when the command is called.
	 * @throws CException Error during sending request.
	 */
	private void registerCli() throws CException {
		// Prepare request
		CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
		CRecord record = CRecordCliAddHandler.create();
		// Command and help are parallel one-element arrays: help entry i belongs to command i.
		CRecordCliAddHandler.setCommand(record, new String[] { CONNECTION_STATUS });
		CRecordCliAddHandler.setHelp(record, new String[] { HELP_CONNECTION_STATUS });

		// Sent as a notification, so no answer comes back; the CLI later sends CRecordCliHandle
		// when the command is entered.
		sendNotification(env, record);
	}

}
