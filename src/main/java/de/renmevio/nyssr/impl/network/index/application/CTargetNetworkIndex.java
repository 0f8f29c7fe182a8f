/*
 * Message target for the network index. Activate stores the record helper and the application
 * registry, maps each record ID to a handler and registers the target with the target registry.
 * Each handler reads fields from the incoming record, updates the registry or fills in the
 * received record, and marks the envelope as successful. Outgoing traffic is of two kinds.
 * Per-listener notifications about instance changes are sent by the registry through
 * sendAppNotification. An availability broadcast is sent when the start-target message arrives.
 */
package de.renmevio.nyssr.impl.network.index.application;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.CApplicationInstance;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastSendMsg;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexAddAppInstance;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexAddAppListener;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexAppNotification;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexGetAppInstanceList;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexNotifyAvailable;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexRemoveAllListener;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexRemoveAppInstance;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexRemoveAppListener;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Collection;
import java.util.UUID;

class CTargetNetworkIndex extends CTarget {

	private IRecordHelper              mRecordHelper;
	private CNetworkApplicationRegistry mRegistry;

	void activate(IRecordHelper aRecordHelper, CNetworkApplicationRegistry aRegistry, ITargetRegistry aTargetRegistry) throws CException {
		mRecordHelper       = aRecordHelper;
		mRegistry 			= aRegistry;
		
		// The start-target message triggers the availability broadcast; the other IDs map to
		// registry operations.
		addMessageHandler(CRecordStartTarget.ID,                   this::asyncStartTarget);
		addMessageHandler(CRecordNetworkIndexAddAppInstance.ID,    this::asyncAddAppInstance);
		addMessageHandler(CRecordNetworkIndexAddAppListener.ID, 	this::asyncAddAppListener);
		addMessageHandler(CRecordNetworkIndexGetAppInstanceList.ID, this::asyncGetAppInstanceList);
		addMessageHandler(CRecordNetworkIndexRemoveAppInstance.ID,    this::asyncRemoveAppInstance);
		addMessageHandler(CRecordNetworkIndexRemoveAppListener.ID, 	this::asyncRemoveAppListener);
		addMessageHandler(CRecordNetworkIndexRemoveAllListener.ID, 	this::asyncRemoveAllListener);
		
		aTargetRegistry.registerTarget(this);
	}
	
	private boolean asyncAddAppInstance(CEnvelope aEnvelope, CRecord aRecord) {
		// Both the nested record and the instance built from it are checked for null before the
		// registry is updated.
		CRecord rec = CRecordNetworkIndexAddAppInstance.getAppInstance(aRecord, null);
		CUtilCheck.checkNotNull(rec, "Missing App Instance");

		CApplicationInstance inst = CApplicationInstance.create(rec);
		CUtilCheck.checkNotNull(inst, "Invalid Instance Data");
		mRegistry.addAppInstance(inst);
		aEnvelope.setResultSuccess();
		return true;
	}
	
	private boolean asyncAddAppListener(CEnvelope aEnvelope, CRecord aRecord) {
		// The listener address defaults to the sender. A null ID or filter means the subscription
		// matches any application or any properties.
		CTargetAddress 			listener 		= CRecordNetworkIndexAddAppListener.getListener(aRecord, aEnvelope.getSender());
		UUID 					applicationId	= CRecordNetworkIndexAddAppListener.getApplicationId(aRecord, null);
		CStringProperties 		filter 			= CRecordNetworkIndexAddAppListener.getFilter(aRecord, null);
		
		mRegistry.addListener(listener, applicationId, filter);		
		
		aEnvelope.setResultSuccess();
		
		return true;		
	}
	
	private boolean asyncGetAppInstanceList(CEnvelope aEnvelope, CRecord aRecord) throws CException {
		Collection<CApplicationInstance> instances = mRegistry.getInstanceList();
		// Each stored instance is converted to a record, and the array is written into the
		// received record.
		CRecord[] arr = new CRecord[instances.size()];
		int i = 0;
		for (CApplicationInstance inst : instances) {
			arr[i++] = inst.toRecord();
		}
		CRecordNetworkIndexGetAppInstanceList.setAppInstances(aRecord, arr);
		aEnvelope.setResultSuccess();
		return true;
	}	
	
	private boolean asyncRemoveAllListener(CEnvelope aEnvelope, CRecord aRecord) {
		// Unlike the add and remove handlers, this one has no fallback to the sender, so the
		// address must be in the record.
		CTargetAddress 			listener 		= CRecordNetworkIndexRemoveAllListener.getListener(aRecord, null);
		CUtilCheck.checkNotNull(listener, "Missing listener");
		
		mRegistry.removeAllListener(listener);		
		aEnvelope.setResultSuccess();
		return true;		
	}	
	
	private boolean asyncRemoveAppInstance(CEnvelope aEnvelope, CRecord aRecord) {
		UUID instanceId = CRecordNetworkIndexRemoveAppInstance.getAppInstanceId(aRecord, null);
		CUtilCheck.checkNotNull(instanceId, "Instance ID missing");

		mRegistry.removeAppInstance(instanceId);			
		aEnvelope.setResultSuccess();
		return true;		
	}
	
	private boolean asyncRemoveAppListener(CEnvelope aEnvelope, CRecord aRecord) {
		// Removes every subscription for that address whose own ID and filter are satisfied by the
		// given ones, not only a subscription that is exactly equal.
		CTargetAddress 			listener 		= CRecordNetworkIndexRemoveAppListener.getListener(aRecord, aEnvelope.getSender());
		UUID 					applicationId	= CRecordNetworkIndexRemoveAppListener.getApplicationId(aRecord, null);
		CStringProperties 		filter 			= CRecordNetworkIndexRemoveAppListener.getFilter(aRecord, null);
		
		mRegistry.removeListener(listener, applicationId, filter);		
		
		aEnvelope.setResultSuccess();
		
		return true;		
	}
	
	private boolean asyncStartTarget(CEnvelope aEnvelope, CRecord aRecord) throws CException {
		
		// Announce that the network index is available
		sendBroadcast(true);
		
		aEnvelope.setResultSuccess();
		
		return true;		
	}
	
	/**
	 * Only deregisters the target; the registry's subscriptions and instances stay in memory.
	 */
	void deactivate() {
		deregisterTarget();
	}
	
	/**
	 * Builds one notification record, addressed to a single listener, that holds the instance as a
	 * nested record and the enum constant's name as its type.
	 */
	void sendAppNotification(CTargetAddress aAddress, EAppNotification aNotification, CApplicationInstance aInstance) {
		try {
			CEnvelope env = CEnvelope.forSingleTarget(aAddress);
			CRecord rec = CRecordNetworkIndexAppNotification.create();
			CRecord inst = aInstance.toRecord();
			CRecordNetworkIndexAppNotification.setAppInstance(rec, inst);
			CRecordNetworkIndexAppNotification.setType(rec, aNotification.name());
			send(env, rec);
		} catch (CException e) {
			e.printStackTrace();
		}
	}
	
	private void sendBroadcast(boolean aAvailable) throws CException {
		
		// The availability record is addressed to the local nano service registered for its record
		// class and wrapped as a message.
		CEnvelope env = CEnvelope.forLocalNanoService(CRecordNetworkIndexNotifyAvailable.class);
		CRecord rec = CRecordNetworkIndexNotifyAvailable.create();
		CRecordNetworkIndexNotifyAvailable.setAvailable(rec, aAvailable);
		CRecordNetworkIndexNotifyAvailable.setAddress(rec, getAddress());
		CMessage msgToSend = new CMessage(env, rec);

		// The wrapped message is sent to the system nano service on this target's own node as a
		// broadcast-send request with the locally flag set.
		env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, getAddress().getNodeId());
		rec = CRecordBroadcastSendMsg.create();
		CRecordBroadcastSendMsg.setLocally(rec, true);
		CRecordBroadcastSendMsg.setMessage(rec, msgToSend);
		sendNotification(env, rec);
	}
}
