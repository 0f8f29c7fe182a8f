/*
 * Represents one namespace on the local node and routes messages to the targets and nano services
 * in it. The constructor builds its message queue registry, with a MAIN queue and any queues named
 * in preferences, plus its target and nano service registries, handing itself to the queue
 * registry factory as the postman. dispatch decides each message's path: it returns messages meant
 * for another namespace or node to the caller, queues messages with a valid target id, and passes
 * the rest to nano service observers. deliverMessage later runs the receive hook, hands the
 * message to its target and counts it. notifyRegistered publishes the namespace as a service and
 * deactivate withdraws it.
 */
package de.renmevio.nyssr.impl.namespace;

import de.renmevio.nyssr.address.CNamespaceAddress;
import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.IPostMan;
import de.renmevio.nyssr.message.hook.EMessageHookCause;
import de.renmevio.nyssr.message.queue.IMessageQueue;
import de.renmevio.nyssr.message.queue.IMessageQueueRegistry;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceInternal;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.notification.records.CRecordNotifyNamespaceDeregistered;
import de.renmevio.nyssr.notification.records.CRecordNotifyNamespaceRegistered;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordNotifyTargetRegistered;
import de.renmevio.nyssr.thread.EThreadPriority;
import de.renmevio.nyssr.util.CUtilInteger;

import java.util.concurrent.atomic.AtomicLong;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CNamespace implements INamespace, INamespaceInternal, IPostMan {
	private static final ILogger LOG = CLoggerFactory.getLogger(CNamespace.class);
	private final CNamespaceAddress mAddress;
	private final String mName;
	private final String mDescription;
	private final IMessageQueueRegistry mMessageQueueRegistry;
	private final INanoServiceRegistry mNanoServiceRegistry;
	private final ITargetRegistry mTargetRegistry;
	/**
	 * Set only as the last step of the constructor, so dispatch can see false only while
	 * construction is still running, after this has already been handed to the registry factories.
	 */
	private final boolean mInitialized;
	/**
	 * Counts only messages a target actually handled; deliveries dropped by the hook or with an
	 * unknown target are not counted.
	 */
	private final AtomicLong mMessagesHandled = new AtomicLong(0L);
	private final IDependencies mDependencies;

	CNamespace(@NotNull IDependencies aDependencies, @NotNull IId aNID, @NotNull String aDescription) throws CException {
		mDependencies = aDependencies;
		// The address joins the given NID with this node's address from the kernel configuration,
		// so equality, hashing and locality checks all rest on both parts.
		mAddress = new CNamespaceAddress(aNID, mDependencies.getKernelConfiguration().getNodeAddress());
		mName = aNID.toString();
		mDescription = aDescription;
		final String nidString = aNID.toString();
		final IId nid = mAddress.getNID();
		mDependencies.getMessageQueueRegistryFactory().createRegistry(nid, this);
		mMessageQueueRegistry = mDependencies.getMessageQueueRegistryFactory().createRegistry(nid, this);

		// For NID "abc" and description "core" the MAIN queue is named "NS-abc-MAIN (core)" and
		// runs at priority 5.
		final String qName = "NS-" + mName + "-MAIN" + " (" + aDescription + ")";
		final IId queueId = CIdFactory.fromObject("MAIN");
		mMessageQueueRegistry.createAndStartAsyncQueue(queueId, qName, 5);

		// Extra queues are read from preferences only for non-numeric NIDs; a read failure is
		// logged and construction continues with just the MAIN queue.
		if(!CUtilInteger.isNumeric(nidString)) {
			Preferences prefs = mDependencies.getKernelConfiguration().getPreferences("namespace/" + nidString);
			try {
				String[] keys = prefs.keys();
				for(String key : keys) {
					// Any key beginning with "queue" in any case, such as "Queue1", names a queue;
					// its trimmed value becomes the queue name, and blank values are skipped.
					if(key.toLowerCase().startsWith("queue")) {
						String queueName = prefs.get(key, "");
						if(queueName != null) {
							queueName = queueName.trim();
							if(!queueName.isEmpty()) {
								createThread(queueName, EThreadPriority.NORMAL);
							}
						}
					}
				}
			}
			catch(BackingStoreException e) {
				LOG.error(e, "Error reading properties for Namespace {}", aNID);
			}
		}

		// The target registry is given the same queue registry, so dispatchToQueue finds target
		// queues through it.
		mTargetRegistry = mDependencies.getTargetRegistryFactory().createTargetRegistry(this, mAddress, mMessageQueueRegistry);
		mNanoServiceRegistry = mDependencies.getNanoServiceRegistryFactory().createRegistry(nid);

		// Only the SYSTEM namespace offers the namespace registered and deregistered notices as
		// nano services.
		if(CWellKnownNID.SYSTEM.equals(nid)) {
			mNanoServiceRegistry.addNanoService(CRecordNotifyNamespaceRegistered.class);
			mNanoServiceRegistry.addNanoService(CRecordNotifyNamespaceDeregistered.class);
		}

		mInitialized = true;
	}

	/**
	 * Complete Receiver in Message sent from Target in this Namespace
	 * <p>An invalid NID or NodeId of the Receiver is replaced by the one of this Namespace.</p>
	 *
	 * @param aEnvelope Envelope that should spread the Message (can be complete)
	 */
	@Override
	public void completeReceiver(@NotNull CEnvelope aEnvelope) {
		// Fills only the invalid parts of the receiver: a receiver with an invalid NID but a valid
		// node id gets this namespace's NID, keeps its node id and TID, and the envelope receives
		// a new address object.
		boolean changed = false;
		CTargetAddress receiver = aEnvelope.getReceiver();
		IId nid = receiver.getNID();
		if(!nid.isValid()) {
			nid = mAddress.getNID();
			changed = true;
		}
		CNodeId nodeId = receiver.getNodeId();
		if(!nodeId.isValid()) {
			nodeId = mAddress.getNodeId();
			changed = true;
		}
		if(changed) {
			receiver = new CTargetAddress(receiver.getTID(), nid, nodeId);
			aEnvelope.setReceiver(receiver);
		}
	}

	@Override
	public void deactivate() {

		LOG.debug("Deactivate {} {} {}", getClass().getSimpleName(), mName, System.identityHashCode(this));

		mNanoServiceRegistry.deactivate();
		mTargetRegistry.deactivate();
		mMessageQueueRegistry.deactivate();
		CServiceRegistry sr = CServiceRegistry.getInstance();
		sr.deregisterService(this);
	}

	@Override
	public void deliverMessage(@NotNull CMessage aMsg) throws Exception {
		CMessage msg = aMsg;
		// The receive hook may replace the message; if it returns null, the message is consumed
		// without reaching any target.
		msg = mDependencies.getMessageHookRegistry().invokeMessageHook(msg, EMessageHookCause.RECEIVE);
		if(msg == null) {
			return;
		}
		final CEnvelope env = msg.getEnvelope();
		final CTargetAddress rv = env.getReceiver();
		final IId tid = rv.getTID();
		final IId nid = rv.getNID();
		final IId me = getNID();
		// A NID mismatch is only logged; delivery still proceeds using the target id alone.
		if(!me.equals(nid)) {
			LOG.error("Message with wrong NID={} found in my={} queue, EnvelopeId={}", nid, me, env.getInstanceId());
		}
		final ITarget tgt = mTargetRegistry.getTarget(tid);
		// An unknown target sets UNKNOWN_TARGET on the envelope and does not raise an error.
		if(tgt == null) {
			LOG.warn("Could not find Target {} in namespace {}: msg={}", rv, getNID(), aMsg);
			env.setResult(new CResult(CResultCode.UNKNOWN_TARGET, "Unknown Target"));
			return;
		}
		tgt.handleMessage(msg);
		mMessagesHandled.incrementAndGet();
	}

	@Override
	@Nullable
	public CMessage dispatch(@NotNull CMessage aMsg) throws CException {

		if(!mInitialized) {
			return null;
		}

		final CEnvelope env = aMsg.getEnvelope();
		final CTargetAddress receiver = env.getReceiver();
		if(!(isLocal(receiver.getNamespaceAddress()))) {
			return aMsg;
		}

		final IId rtid = receiver.getTID();
		// An answer without a valid target id is logged and then falls through to return null, so
		// it is dropped.
		if(env.isAnswer()) {
			if(rtid.isValid()) {
				return dispatchToQueue(aMsg);
			}
			LOG.error("Could not deliver answer {}.", aMsg);
		}
		else {

			if (rtid.isValid()) {
				return dispatchToQueue(aMsg);
			}

			// Without a target id, the message record's id selects the nano service.
			final IId mid = aMsg.getRecord().getId();
			INanoServiceRegistry serviceRegistry = getNanoServiceRegistry();
			boolean exist = serviceRegistry.existNanoService(mid);
			if(!exist) {
				if (CRecordNotifyTargetRegistered.ID.equals(mid)) {
					// Target registration notices without a NanoService are dropped silently
					return null;
				}

				// With a valid sender, the error result travels back with the message; without
				// one, there is nobody to answer, so the failure is raised as an exception.
				final CTargetAddress sender = env.getSender();
				if (sender.isValid()) {
					CResult result = new CResult(2506).append("Address invalid, and NanoService not found. Send Back. MSG=").append(aMsg.toString());
					LOG.error(result.getText());
					env.setResult(result);
					return aMsg;
				}
				CResult result = new CResult(2506).append("Address invalid, and NanoService not found. Drop. MSG=").append(aMsg.toString());
				LOG.error(result.toString());
				throw new CException(result);
			}
			env.setIsNanoServiceMessage(true);
			boolean dispatched = serviceRegistry.triggerObserver(mid, aMsg);
			// When no observer took the message it is returned with NO_OBSERVER only if the sender
			// wants an answer; otherwise it is silently dropped.
			if(!dispatched && env.wantAnswer()) {
				env.setResult(CResultCode.NO_OBSERVER, "No observer found");
				LOG.error("No Observer found for Message {}", aMsg);
				return aMsg;
			}
		}

		return null;
	}

	@Nullable
	private CMessage dispatchToQueue(@NotNull CMessage aMsg) {
		final CEnvelope env = aMsg.getEnvelope();
		final IId tid = env.getReceiver().getTID();
		final ITargetRegistry tReg = getTargetRegistry();
		final IMessageQueue queue = tReg.getQueue(tid);
		if(queue == null) {
			LOG.warn("Target {} doesn't exist anymore, send back: {}", env.getReceiver(), aMsg);
			env.setResult(CResultCode.UNKNOWN_TARGET, "Unknown Target");
			return aMsg;
		}
		env.setBlocked(false);
		queue.offer(aMsg);
		return null;
	}

	@Override
	public boolean equals(Object aObj) {
		if(this == aObj) {
			return true;
		}
		if(aObj == null) {
			return false;
		}
		if(getClass() != aObj.getClass()) {
			return false;
		}
		final CNamespace other = (CNamespace) aObj;
		return mAddress.equals(other.mAddress);
	}

	@Override
	@NotNull
	public CNamespaceAddress getAddress() {
		return mAddress;
	}

	@Override
	@NotNull
	public String getDescription() {
		return mDescription;
	}

	@Override
	@NotNull
	public IMessageQueueRegistry getMessageQueueRegistry() {
		return mMessageQueueRegistry;
	}

	@Override
	@NotNull
	public IId getNID() {
		return mAddress.getNID();
	}

	@Override
	@NotNull
	public INanoServiceRegistry getNanoServiceRegistry() {
		return mNanoServiceRegistry;
	}

	@Override
	@NotNull
	public CNodeAddress getNodeAddress() {
		return mAddress.getNodeAddress();
	}

	@Override
	@NotNull
	public ITargetRegistry getTargetRegistry() {
		return mTargetRegistry;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mAddress.hashCode();
		return result;
	}

	@Override
	public boolean isLocal(@Nullable IId aNID) {
		final IId myNID = mAddress.getNID();
		return ((aNID == null) || !aNID.isValid() || aNID.equals(myNID));
	}

	@Override
	public boolean isLocal(@NotNull CNamespaceAddress aAddress) {
		boolean result = isLocal(aAddress.getNID());
		if(result) {
			result = aAddress.getNodeAddress().isLocalNode();
		}
		return result;
	}

	@Override
	public void notifyRegistered() {
		final String filter = "nid=" + mAddress.getNID();
		CServiceRegistry.getInstance().registerService(INamespace.class, filter, this);

		mNanoServiceRegistry.notifyRegistered();
		mTargetRegistry.notifyRegistered();
	}

	@Override
	@NotNull
	public IId createThread(@NotNull String aName, @NotNull EThreadPriority aPriority) throws CException {
		final IId queueId = CIdFactory.fromObject(aName);
		final String qName = "NS-" + mName + "-" + aName;
		// The priority is clamped to 1..10: a value of 15 becomes 10 and 0 becomes 1. Name "W" in
		// namespace "abc" gives queue "NS-abc-W", and the returned id is built from the bare name.
		final int priority = Math.max(Math.min(aPriority.getValue(), 10), 1);
		mMessageQueueRegistry.createAndStartAsyncQueue(queueId, qName, priority);
		return queueId;
	}

	@Override
	public long getMessageCountHandled() {
		return mMessagesHandled.get();
	}

	@Override
	@Contract(pure = true)
	@NotNull
	public String toString() {
		return "Namespace [" + mAddress + "]";
	}

	@Override
	public int compareTo(@NotNull INamespace aOther) {
		// Orders by the NID's string form, so "10" sorts before "9".
		return mAddress.getNID().toString().compareTo(aOther.getNID().toString());
	}
}
