/*
 * Bridges one connection to a remote node with the local message bus, acting as the message target
 * for that link. `activate` stores the dependencies and maps record IDs to handlers. The
 * start-target record then brings the link up: it registers a bridgehead, tells the connection to
 * start receiving, observes the connection target, starts the forward-statistics timer, creates
 * the link-cost target and announces the direct link. Incoming bytes go to the input handler, and
 * outgoing messages and relayed packets go through the output handler. The output handler sends
 * payloads back through `sendPacketToTransportLayer` as data-for-remote records addressed to the
 * connection. Answers to those records either release the next send or, on a closed socket, mark
 * the transport closed until `setConnection` supplies a new connection.
 */
package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.address.filter.CTargetAddressFilter;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.network.bridgehead.CBridgeHeadTarget;
import de.renmevio.nyssr.impl.network.connection.registry.records.CRecordNotifyConnectionClosed;
import de.renmevio.nyssr.impl.network.ping.ITargetLinkCosts;
import de.renmevio.nyssr.impl.network.records.CRecordTimerForForwardStats;
import de.renmevio.nyssr.kernel.configuration.ETypeOfNode;
import de.renmevio.nyssr.kernel.records.CRecordDismiss;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorAddLink;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.CRoutingHint;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.network.connection.dto.CConnectionDto;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.network.packets.IPacketMessage;
import de.renmevio.nyssr.network.records.CRecordNetworkDataForRemote;
import de.renmevio.nyssr.network.records.CRecordNetworkDataFromRemote;
import de.renmevio.nyssr.network.records.CRecordNetworkIncomingMessage;
import de.renmevio.nyssr.network.records.CRecordNetworkRoutePacket;
import de.renmevio.nyssr.network.records.CRecordNetworkSendToRemote;
import de.renmevio.nyssr.network.transport.records.CRecordConnectionStartReceiving;
import de.renmevio.nyssr.network.transport.records.CRecordServiceNotifyTransportClosed;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.monitor.records.CRecordTargetMonitorNotifyTargetDeregistered;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilByteArray;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves as the target that receives records and as the callback surface for its input and output
 * handlers, which are built with this instance and reach dependencies, registries and the target
 * through the overridden getters.
 */
final class CTransport extends CTarget implements IPrivateTransport, ITransport {

	private static final ILogger	LOG_MSG			= CLoggerFactory.getLogger("MessageTransport");
	private static final ILogger	LOG					= CLoggerFactory.getLogger(CTransport.class);
	private static final ILogger	LOG_FORWARD = CLoggerFactory.getLogger("network.forward");

	/**
	 * Delay handed to the timer manager for each forward-statistics round; the timer is re-armed
	 * from its own handler, so rounds repeat for as long as the target handles timer records.
	 */
	private static final long			TIMEOUT_FORWARD_STATS = 30000;


	/**
	 * Target that receives the connection-closed notification from `sendConnectionClosed`.
	 */
	private CTargetAddress	mOwner;

	/**
	 * Supplies the connection ID, connection target address and remote node address;
	 * `setConnection` can replace it.
	 */
	private CConnectionDto	mConnection;

	private CTransportInputHandler	mInputHandler;
	private CTransportOutputHandler mOutputHandler;

	/**
	 * Counters for relayed message packets, updated only in `asyncRoutePacket` and read by the
	 * statistics timer.
	 */
	private long				mPacketsForwarded					= 0;
	private long				mBytesForwarded						= 0;
	/**
	 * Byte count at the last statistics log. Example: reported 500 and forwarded 500 gives no log
	 * line; once forwarded reaches 800, the line is logged and reported becomes 800.
	 */
	private long				mBytesForwardedReported		= 0;

	private ITransportDependencies	mDependencies;

	private ITargetLinkCosts				mTargetLinkCosts;

	private CBridgeHeadTarget				mBridgeHead;

	/**
	 * Set when a data answer reports `SOCKET_CLOSED`, cleared by `setConnection`; while it is set,
	 * `sendPacketToTransportLayer` throws `CONNECTION_CLOSED`.
	 */
	private boolean									mConnectionClosed	= false;


	/**
	 * Must run before the target handles any record, because every handler and most helpers
	 * dereference `mDependencies` and `mConnection`, and only the handlers registered here are
	 * dispatched.
	 */
	void activate(final @NotNull ITransportDependencies aDependencies, final @NotNull CTargetAddress aOwner, final @NotNull CConnectionDto aConnection) {

		mDependencies = aDependencies;
		mOwner = aOwner;
		mConnection = aConnection;

		LOG.debug("Activate {} {}", new Object[] { this.getClass().getSimpleName(), System.identityHashCode(this) });

		mOutputHandler = new CTransportOutputHandler(this);
		mInputHandler = new CTransportInputHandler(this);

		addMessageHandler(CRecordStartTarget.ID , this::asyncStartTarget);
		addMessageHandler(CRecordTargetMonitorNotifyTargetDeregistered.ID, this::asyncMonitorNotifyTargetRemoved);
		addMessageHandler(CRecordNetworkDataFromRemote.ID, this::asyncDataFromRemote);
		addMessageHandler(CRecordNetworkDataForRemote.ID, this::asyncDataForRemote);
		addMessageHandler(CRecordNetworkSendToRemote.ID, this::asyncSendToRemote);
		addMessageHandler(CRecordNetworkRoutePacket.ID, this::asyncRoutePacket);

		// --- Statistic ---
		addMessageHandler(CRecordTimerForForwardStats.ID, this::asyncTimerForForwardStats);

	}

	/**
	 * Deregisters this target first, then the bridgehead and link-cost target if they were
	 * created. Nulling them makes a repeated call skip them, and `getPingTargetAddress` then
	 * returns null.
	 */
	void deactivate() {
		LOG.debug("Deregister Transport {}", new Object[] { getAddress() });
		deregisterTarget();

		if (mBridgeHead != null) {
			mBridgeHead.deregisterTarget();
			mBridgeHead = null;
		}

		if (mTargetLinkCosts != null) {
			mTargetLinkCosts.dismiss();
			mTargetLinkCosts = null;
		}
	}

	/**
	 * Runs the start-up sequence once the target is started; every outgoing step sends a
	 * notification, so a failure throws `CException` out of the handler.
	 */
	private boolean asyncStartTarget(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
		CTargetAddress lAddress = getAddress();
		mDependencies.getNameDb().getTargetAddressDatabase().putName(lAddress, "TransportTarget");

		LOG.debug("Initialize Transport, aConnection = {}", new Object[] { mConnection.toString() });

		// Bridgehead
		mBridgeHead = new CBridgeHeadTarget(this, mDependencies.getMicroServiceRegistryCollector(), mDependencies.getNodeInfoDatabase() );
		// `sendToBridgeHead` depends on this registration, so it cannot be used before the start
		// record has been handled.
		getTargetRegistry().registerTarget(mBridgeHead);

		// tell the connection to start receiving
		sendStartReceiving();

		// if the connection has an address, register its namespace and observe the connection target
		CTargetAddress lConnectionAddress = mConnection.getConnectionAddress();
		// With no connection address, no namespace or observer is set up, so
		// `asyncMonitorNotifyTargetRemoved` is never triggered by this transport.
		if (lConnectionAddress != null) {
			IId lNID = mConnection.getConnectionAddress().getNID();
			INamespace lNamespace = mDependencies.getNamespaceFactory().createAndRegisterNamespace(lNID, "");
			// The filter limits notifications to the connection's own target, so its
			// deregistration reaches `asyncMonitorNotifyTargetRemoved`.
			lNamespace.getTargetRegistry().getMonitor().addObserver(getAddress(), new CTargetAddressFilter(mConnection.getConnectionAddress()));
		}

		startTimerForwardStats();

		// From here `getPingTargetAddress` returns this target's address instead of null.
		mTargetLinkCosts = mDependencies.getLinkCostTargetFactory().createTarget(this);

		// establish a direct link to the remote node
		mDependencies.getRouter().addDirectLink( mConnection.getRemoteNodeAddress() );

		CNodeAddress lRemoteAddress = mConnection.getRemoteNodeAddress();
		// Guards the link-collector record below, which takes the remote node as its second node.
		CUtilCheck.checkNotNull(lRemoteAddress, "remoteAddress is null");

		sendAddLinkToLinkCollector( lRemoteAddress );

		aEnvelope.setResultSuccess();

		return true;
	}

	/**
	 * Consumes only answers to data sent with `aAsRequest`; requests return false. Any result
	 * other than `SOCKET_CLOSED`, including errors, counts as a completed send for the output
	 * handler.
	 */
	private boolean asyncDataForRemote(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
		if(aEnvelope.isAnswer()) {
			int lResultCode = aEnvelope.getResultCode();
			if( lResultCode == CResultCode.SOCKET_CLOSED) {
				sendConnectionClosed( mConnection.getID() );
			} else {
				mOutputHandler.notifySendDone();
			}

			return true;
		}
		return false;
	}

	private boolean asyncDataFromRemote(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
		byte[] lDataFromRemote = CRecordNetworkDataFromRemote.getData(aRecord, null);

		try {
			// the answer tells an incoming connection its id
			CRecordNetworkDataFromRemote.setConnectionId(aRecord, mConnection.getID());
			mInputHandler.addIncomingData(lDataFromRemote);
				aEnvelope.setResultSuccess();
		} catch (Exception e) {
			LOG.error(e, "Exception on processing incoming data: ");
			aEnvelope.setResult(CResultCode.EXCEPTION, e.getMessage());
		}
		return true;
	}

	/**
	 * Reports the connection's closure to the local nano service by connection ID; the record's
	 * content is not inspected.
	 */
	private boolean asyncMonitorNotifyTargetRemoved(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
		UUID lConnectionID = mConnection.getID();
		sendNotifyTransportClosed(lConnectionID);

		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncRoutePacket(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
		// Only requests are handled. Packets that are not message packets are acknowledged with
		// success but neither counted nor queued.
		if(!aEnvelope.isAnswer()) {
			Object lObject = CRecordNetworkRoutePacket.getPacket(aRecord, null);
			if (lObject instanceof IPacketMessage) {
				IPacketMessage lMessagePacket = (IPacketMessage) lObject;
				CNodeAddress lSource = lMessagePacket.getSource();
				CNodeAddress lLocalNode = this.getAddress().getNodeAddress();

				// A packet that did not originate on this node gets the local node appended as a
				// hop; locally originated packets are left unchanged.
				boolean lRelayHop = !lLocalNode.equals(lSource);

				if (lRelayHop) {
					lMessagePacket.addHop(lLocalNode);
				}

				// Packing comes before reading the payload, so the byte counter reflects the
				// packed size.
				lMessagePacket.pack();

				mBytesForwarded += lMessagePacket.getPayload().length;
				mPacketsForwarded ++;

				mOutputHandler.storePacketInQueue((IPacketMessage) lObject);
			}
			aEnvelope.setResultSuccess();
			return true;
		}
		return false;
	}

	/**
	 * Every request is consumed, even a message marked only-local, which is answered with
	 * `IS_LOCAL_MSG` and not sent.
	 */
	private boolean asyncSendToRemote(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
		boolean lConsumed = false;
		if(!aEnvelope.isAnswer()) {
			lConsumed = true;

			CMessage lMessage = CRecordNetworkSendToRemote.getMessage(aRecord, null);
			CEnvelope lMsgEnvelope = lMessage.getEnvelope();

			if (lMsgEnvelope.isOnlyLocal()) {
				aEnvelope.setResult(CResultCode.IS_LOCAL_MSG, "Msg only local");
			} else {
				LOG.debug("Route Message {} to {} ({})", new Object[] { lMessage.getRecord().getId(), lMsgEnvelope.getReceiver(), getAddress() } );

				// as a client, route from the local node to the remote node id
				if(ETypeOfNode.CLIENT.equals( mDependencies.getKernelConfiguration().getTypeOfNode() )) {
					// The hint names the local node as source and the remote node's ID as
					// destination.
					lMsgEnvelope.setRoutingHint(new CRoutingHint(this.getAddress().getNodeAddress(), this.getRemoteNode().getNodeId()));
				}

				try {
					LOG_MSG.trace("Transport: Send Msg {}", new Object[] { lMsgEnvelope.getInstanceId() });

					// A `CException` from preparing the message becomes the answer's error result
					// instead of escaping the handler.
					mOutputHandler.prepareMessage(lMessage);

					aEnvelope.setResultSuccess();
				} catch (CException e) {
					LOG.error(e, "Exception during SendToRemote: ");
					aEnvelope.setResult(e.getError());
				}
			}
		}
		return lConsumed;
	}


	/**
	 * Logs only when the byte count changed since the last round, then re-arms the timer for the
	 * next round.
	 */
	private boolean asyncTimerForForwardStats(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
		if(mBytesForwardedReported != mBytesForwarded) {
			mBytesForwardedReported = mBytesForwarded;
			LOG_FORWARD.debug("Statistics of forwarded Items to {}: {} packets, {} bytes", new Object[] { mConnection.getRemoteNodeAddress(), mPacketsForwarded, mBytesForwardedReported });
		}

		startTimerForwardStats();

		aEnvelope.setResultSuccess();
		return true;
	}


	@Override
	public boolean canSendMessage( @NotNull CMessage aMessage) throws CException {
		return mDependencies.getRouter().canSendMessage(aMessage);
	}

	/**
	 * Hands the packet to the local route-packet nano service; routing errors are logged and not
	 * thrown to the caller.
	 */
	@Override
	public void forwardPacketToOtherTransport(@NotNull IPacketMessage aPacket) {

		CNodeAddress lDestination = aPacket.getDestination();

		try {
			sendRoutePacket(lDestination, aPacket);
		} catch (CException e) {
			LOG.error(e, "Exception on routing a packet to {}", new Object[] { lDestination });
		}
	}

	@Override
	public @NotNull IMessageSender getCentralSender() {
		return mDependencies.getMessageSender();
	}

	@Override
	public UUID getInstanceId() {
		return mDependencies.getKernelConfiguration().getInstanceId();
	}

	@Override
	public CNodeAddress getLocalNode() {
		return mDependencies.getMessageSender().getNodeAddress();
	}

	@Override
	public @NotNull IPacketConsumerRegistry getPacketConsumerRegistry() {
		return mDependencies.getPacketConsumerRegistry();
	}

	@Override
	public @NotNull IPacketFactoryRegistry getPacketFactoryRegistry() {
		return mDependencies.getPacketFactoryRegistry();
	}

	/**
	 * Null before the start record is handled and after `deactivate`.
	 */
	@Override
	public @Nullable CTargetAddress getPingTargetAddress() {
		return (mTargetLinkCosts == null) ? null : mTargetLinkCosts.getAddress();
	}

	@Override
	public UUID getConnectionId() {
		return mConnection.getID();
	}

	@Override
	public CNodeAddress getRemoteNode() {
		return mConnection.getRemoteNodeAddress();
	}

	@Override
	public ITransportDependencies getDependencies() {
		return mDependencies;
	}

	@Override
	public ITarget getTarget() {
		return this;
	}

	/**
	 * Does nothing while no connection is set. With `aAsRequest` true, the answer comes back to
	 * `asyncDataForRemote`, which either releases the next send or marks the transport closed.
	 */
	private void sendDataForRemote( byte[] aPayload, boolean aAsRequest) throws CException {
		if (mConnection != null) {
			CEnvelope lEnv = CEnvelope.forSingleTarget(mConnection.getConnectionAddress());
			// Logging is disabled for every data record, since one is sent for each outgoing
			// payload.
			lEnv.setLogEnabled(false);

			CRecord lRec = CRecordNetworkDataForRemote.create();
			CRecordNetworkDataForRemote.setData(lRec, aPayload);

			if(aAsRequest) {
				sendRequest(lEnv, lRec);
			} else {
				sendNotification(lEnv, lRec);
			}
		}
	}

	@Override
	public void sendDismissToConnection() throws CException {
		CEnvelope lEnv = CEnvelope.forSingleTarget( mConnection.getConnectionAddress() );
		CRecord lRec = CRecordDismiss.create();

		sendNotification(lEnv, lRec);
	}

	private void sendNotifyTransportClosed(@NotNull UUID aConnectionID) throws CException {
		CEnvelope lEnv = CEnvelope.forLocalNanoService(CRecordServiceNotifyTransportClosed.class);
		CRecord lRec = CRecordServiceNotifyTransportClosed.create();
		CRecordServiceNotifyTransportClosed.setConnectionId(lRec, aConnectionID);
		sendNotification(lEnv, lRec);
	}

	@Override
	public void sendPacketToTransportLayer(@NotNull IPacket aPackedData, boolean aAsRequest) throws CException {
		if(mConnectionClosed) {
			throw new CException(CResultCode.CONNECTION_CLOSED).append("Connection closed.");
		}

		byte[] lPayload = aPackedData.getPayload();

		//byteLogger
		if(CConstants.BYTE_LOG.isTraceEnabled()) {
			String lPayloadString = CUtilByteArray.toString(lPayload, ',', 0);
			CConstants.BYTE_LOG.trace("Outgoing {} bytes: {}", new Object[] { lPayload.length, lPayloadString } );
		}

		sendDataForRemote(lPayload, aAsRequest);
	}

	private void sendRoutePacket(@NotNull CNodeAddress aDestination, @NotNull IPacketMessage aPacket) throws CException {
		CEnvelope lEnv = CEnvelope.forLocalNanoService(CRecordNetworkRoutePacket.class);
		lEnv.setLogEnabled(false);

		CRecord lRec = CRecordNetworkRoutePacket.create();
		CRecordNetworkRoutePacket.setDestinationNode(lRec, aDestination);
		CRecordNetworkRoutePacket.setPacket(lRec, aPacket);

		sendNotification(lEnv, lRec);
	}

	private void sendStartReceiving() throws CException {
		CEnvelope lEnv = CEnvelope.forSingleTarget( mConnection.getConnectionAddress() );
		CRecord lRec = CRecordConnectionStartReceiving.create();
		sendNotification( lEnv, lRec);
	}

	@Override
	public void sendToLocal(@NotNull CMessage aMsg) throws CException {
		CEnvelope lEnv = aMsg.getEnvelope();
		// A message addressed to the well-known transport TID is readdressed to this instance
		// before delivery, so the local side sees the concrete transport target.
		if( CWellKnownTID.TRANSPORT.equals(lEnv.getReceiver().getTID()) ) {
			lEnv.setReceiver(getAddress());
		}

		CEnvelope lEnvToLocal = CEnvelope.forLocalNanoService(CRecordNetworkIncomingMessage.class);
		lEnvToLocal.setLogEnabled(false);

		CRecord lRecRemoteMsg = CRecordNetworkIncomingMessage.create();
		// The connection ID travels with the message so the receiver can tell which connection it
		// came from.
		CRecordNetworkIncomingMessage.setConnectionId(lRecRemoteMsg, mConnection.getID());
		CRecordNetworkIncomingMessage.setMessage(lRecRemoteMsg, aMsg);

		sendNotification( lEnvToLocal, lRecRemoteMsg);
	}

	@Override
	public void sendToBridgeHead(@NotNull CNodeAddress aRemoteNode, @NotNull CMessage aMsg) throws CException {
		mBridgeHead.forwardMessage(aRemoteNode, aMsg);
	}
	private void startTimerForwardStats() {
		// Single-shot timer aimed at this target's address; `asyncTimerForForwardStats` starts the
		// next one.
		mDependencies.getTimerManager().createAndStartTimer(CRecordTimerForForwardStats.ID, getAddress(), TIMEOUT_FORWARD_STATS, false, null);
	}

	/**
	 * Reopens sending on a new connection and asks it to start receiving; the bridgehead,
	 * namespace observer, link-cost target and direct link from start-up are not rebuilt.
	 */
	@Override
	public void setConnection(final @NotNull CConnectionDto aConnection) throws CException {
		mConnectionClosed = false;
		mConnection = aConnection;

		sendStartReceiving();
	}


	private void sendConnectionClosed(@NotNull UUID aID) throws CException {
		// The flag is set before the owner is notified, so any send attempted from here on fails
		// with `CONNECTION_CLOSED`.
		mConnectionClosed = true;

		LOG.debug("Transport: Connection closed: {}", new Object[] { mConnection.getRemoteNodeAddress() });

		CEnvelope lEnv = CEnvelope.forSingleTarget(mOwner);
		CRecord lRec = CRecordNotifyConnectionClosed.create();
		CRecordNotifyConnectionClosed.setConnectionId(lRec, aID);

		sendNotification(lEnv, lRec);
	}

	private void sendAddLinkToLinkCollector(@NotNull CNodeAddress aNodeAddress) throws CException {
		// This `CConstants` is the link collector's class, not the one that supplies `BYTE_LOG`
		// above.
		CEnvelope lEnv = CEnvelope.forMicroService(de.renmevio.nyssr.link.collector.CConstants.MICRO_SERVICE_ID);

		CRecord lRec = CRecordLinkCollectorAddLink.create();
		// Records the link as local node to remote node.
		CRecordLinkCollectorAddLink.setNode1(lRec, CNodeAddress.getLocal());
		CRecordLinkCollectorAddLink.setNode2(lRec, aNodeAddress);

		sendNotification(lEnv, lRec);
	}
}
