/*
 * Handles start and stop requests for remote skin client contexts in the system namespace.
 * activate collects the services it needs, binds handlers for three record types and registers
 * this target under a well-known ID in the system-namespace target registry. When the start-target
 * message arrives, the target names itself in the name database and begins observing start-context
 * and stop-context records. A start-context request has the context factory build a context and
 * the context target factory give it an address. A stop-context request tears both down by context
 * ID.
 */
package de.renmevio.nyssr.impl.remoteskin.client.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.client.IRemoteSkinClientContextFactory;
import de.renmevio.nyssr.remoteskin.client.IRemoteSkinClientContextTargetFactory;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.connector.CClientContextDto;
import de.renmevio.nyssr.remoteskin.records.CRecordRemoteSkinStartContext;
import de.renmevio.nyssr.remoteskin.records.CRecordRemoteSkinStopContext;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;

/**
 * The target implementation of the remote skin client.
 * It handles the messages sent to the client.
 */
final class CTargetRemoteSkinClient extends CTarget implements IService {
	private static final ILogger LOG = CLoggerFactory.getLogger(CTargetRemoteSkinClient.class);
	/**
	 * Filter selecting the system namespace. It is used both when declaring the target registry
	 * dependency and when looking the registry up in activate, so the two uses refer to the same
	 * registry.
	 */
	private static final String FILTER = "nid=" + CWellKnownNID.SYSTEM;

	private IRemoteSkinClientContextFactory mContextFactory;
	private INameDb mNameDb;
	private IRecordHelper mRecordHelper;
	private IRemoteSkinClientContextTargetFactory mClientContextTargetFactory;

	/**
	 * Set the dependencies.
	 */
	static void addDependencies(@NotNull IServiceDependencyList aDependencyList) {
		aDependencyList.add(INameDb.class);
		aDependencyList.add(IRemoteSkinClientContextFactory.class);
		aDependencyList.add(IRemoteSkinClientContextTargetFactory.class);
		aDependencyList.add(ITargetRegistry.class, FILTER);
		aDependencyList.add(IRecordHelper.class);
	}

	/**
	 * Start the remote skin client.
	 */
	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		LOG.debug("Activate {}", getClass().getSimpleName());
		
		mNameDb = aServiceRegistry.getService(INameDb.class);
		mRecordHelper = aServiceRegistry.getService(IRecordHelper.class);
		mContextFactory = aServiceRegistry.getService(IRemoteSkinClientContextFactory.class);
		mClientContextTargetFactory = aServiceRegistry.getService(IRemoteSkinClientContextTargetFactory.class);

		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordRemoteSkinStartContext.ID, this::asyncStartContext);
		addMessageHandler(CRecordRemoteSkinStopContext.ID, this::asyncStopContext);

		// Register the target at the system namespace.
		ITargetRegistry targetRegistry = aServiceRegistry.getService(ITargetRegistry.class, FILTER);
		assert targetRegistry != null;
		targetRegistry.registerTarget(this, CWellKnownTID.REMOTE_SKIN_CLIENT);
	}

	/**
	 * Answers are ignored by returning false. A missing platform sets MISSING_ARGUMENT, and a null
	 * context from the factory sets an error result. Otherwise, the new context target's address
	 * is written into the received record before success is set.
	 */
	private boolean asyncStartContext(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws Exception {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		IId contextId = CRecordRemoteSkinStartContext.getContextId(aRecord, null);
		// Without an owner in the record, the sender becomes the owner.
		CTargetAddress owner = CRecordRemoteSkinStartContext.getOwner(aRecord, aEnvelope.getSender());
		String platformType = CRecordRemoteSkinStartContext.getPlatform(aRecord, null);
		
		if (CUtilString.isEmpty(platformType)) {
			aEnvelope.setResult(CResultCode.MISSING_ARGUMENT, "Missing Platform");
			return true;
		}

		CClientContextDto dto = new CClientContextDto(contextId, owner, platformType);
		IRemoteSkinClientContext context = mContextFactory.startContext(dto);

		// A null context means the factory did not start one for this platform; no target is
		// created in that case.
		if (context == null) {
			aEnvelope.setResult(8, "Unknown Platform");
			return true;
		}

		CTargetAddress address = mClientContextTargetFactory.createTarget(context);
		CRecordRemoteSkinStartContext.setContextAddress(aRecord, address);
		aEnvelope.setResultSuccess();

		return true;
	}

	/**
	 * For requests only, registers the name RemoteSkinClient for this target's address, then
	 * subscribes this target to start-context and stop-context records.
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		CTargetAddress address = getAddress();
		mNameDb.getTargetAddressDatabase().putName(address, "RemoteSkinClient");

		mRecordHelper.addObserver(CRecordRemoteSkinStartContext.class, this, true);
		mRecordHelper.addObserver(CRecordRemoteSkinStopContext.class, this, true);

		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * The context ID is mandatory here. The context is stopped in the factory before its target is
	 * deleted, and both are keyed by the same ID.
	 */
	private boolean asyncStopContext(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		IId contextId = CRecordRemoteSkinStopContext.getContextId(aRecord, null);
		CUtilCheck.checkNotNull(contextId, "Missing Context ID.");

		mContextFactory.stopContext(contextId);
		mClientContextTargetFactory.deleteTarget(contextId);

		aEnvelope.setResultSuccess();

		return true;
	}

	/**
	 * Stop the remote skin client.
	 */
	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
		LOG.debug("Deactivate {}", getClass().getSimpleName());
		deregisterTarget();
	}
}
