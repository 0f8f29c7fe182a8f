/*
 * Receives system notifications as a message target and passes them on to the listener registry.
 * The constructor installs one handler per record type and a catch-all, then registers the target
 * under the well-known listener-registry id. The start record names the target and subscribes it
 * to three notification types. From then on, each removed namespace, remote node or target becomes
 * the matching listener-registry call.
 */
package de.renmevio.nyssr.impl.target.listener.target;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.notification.records.CRecordNotifyNamespaceDeregistered;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.listener.IListenerRegistry;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordNotifyTargetDeregistered;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

final class CTargetForListenerRegistry extends CTarget
{
	private final IListenerRegistry mListenerRegistry;
	private final INameDb           mNameDb;
	private final IRecordHelper     mRecordHelper;

	/**
	 * Handlers are added before registerTarget, so the target is fully set up by the time it
	 * becomes addressable.
	 */
	CTargetForListenerRegistry(@NotNull final ITargetRegistry aTargetRegistry, @NotNull final INameDb aNameDb, @NotNull final IRecordHelper aRecordHelper, @NotNull final IListenerRegistry aListenerRegistry) throws CException
	{
		mListenerRegistry = aListenerRegistry;
		mNameDb = aNameDb;
		mRecordHelper = aRecordHelper;
		
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved);
		addMessageHandler(CRecordNotifyTargetDeregistered.ID, this::asyncNotifyTargetDeregistered);
		addMessageHandler(CRecordNotifyNamespaceDeregistered.ID, this::asyncNotifyNamespaceDeregistered);
		// The null record id installs the catch-all handler, which also receives answers to
		// messages sent from this target.
		addMessageHandler(null, this::asyncNullHandler);
		
		aTargetRegistry.registerTarget(this, CWellKnownTID.LISTENER_REGISTRY);
	}


	/**
	 * The three notify handlers share one pattern. Each reads the namespace id, node or target
	 * address from the record and passes it to the listener registry. It then marks the envelope
	 * successful and returns true so the record counts as handled.
	 */
	private boolean asyncNotifyNamespaceDeregistered(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord)
	{
		IId nid = CRecordNotifyNamespaceDeregistered.getNamespace(aRecord, null);
		mListenerRegistry.notifyLocalNamespaceRemoved(nid);
		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncNotifyRemoteNodeRemoved(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord)
	{
		CNodeAddress node = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord, null);
		mListenerRegistry.notifyNodeRemoved(node);
		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncNotifyTargetDeregistered(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord)
	{
		CTargetAddress address = CRecordNotifyTargetDeregistered.getAddress(aRecord, null);
		mListenerRegistry.notifyTargetRemoved(address);
		aEnvelope.setResultSuccess();
		return true;
	}
	
	private boolean asyncNullHandler(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord)
	{
		// a failed answer (other than result 2001) makes the registry drop the sender
		if (aEnvelope.isAnswer())
		{
			int resultCode = aEnvelope.getResultCode();
			if(resultCode != CResultCode.SUCCESS && resultCode != CResultCode.NOT_HANDLED)
			{
				CTargetAddress address = aEnvelope.getSender();
				mListenerRegistry.notifyTargetRemoved(address);
			}
		}
		// Only answers count as handled; other records are left unhandled so the sender is told
		// the message is unknown.
		return aEnvelope.isAnswer();
	}

	/**
	 * Runs when the start record arrives. It stores the display name in the target address
	 * database and subscribes this target to the three notification records whose handlers the
	 * constructor installed.
	 */
	private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException
	{
		mNameDb.getTargetAddressDatabase().putName(this.getAddress(), "ListenerRegistry");
		mRecordHelper.addObserver(CRecordNotifyTargetDeregistered.class, this, false);
		mRecordHelper.addObserver(CRecordNotifyNamespaceDeregistered.class, this, false);
		mRecordHelper.addObserver(CRecordNotifyRemoteNodeRemoved.class, this, false);
		
		aEnvelope.setResultSuccess();
		return true;
	}
	
	/**
	 * Only removes the target from the target registry; the package starter calls this from stop
	 * and then drops the instance.
	 */
	public void deactivate()
	{
		deregisterTarget();
	}
}
