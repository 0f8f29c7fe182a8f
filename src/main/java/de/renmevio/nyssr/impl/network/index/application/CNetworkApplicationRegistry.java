/*
 * Keeps the known application instances by instance ID, plus the set of listener subscriptions,
 * and turns changes into notifications sent through the target. Adding or removing an instance
 * notifies each matching subscription. Adding a subscription immediately replays ADDED for every
 * stored instance it matches. setTarget must be called before any notification is triggered.
 */
package de.renmevio.nyssr.impl.network.index.application;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.CApplicationInstance;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class CNetworkApplicationRegistry {
	
	private static final ILogger LOG = CLoggerFactory.getLogger(CNetworkApplicationRegistry.class);
	
	private final Map	<UUID, 			CApplicationInstance>	mApplicationInstanceMap = new HashMap	<>();
	private final Set	<CDtoListener>							mListener  				= new HashSet	<>();
	
	private CTargetNetworkIndex mTarget;

	public void activate() {

	}

	/**
	 * Put replaces an instance with the same ID, and ADDED is sent again in that case.
	 */
	void addAppInstance(CApplicationInstance aInstance) {
		mApplicationInstanceMap.put(aInstance.getInstanceId(), aInstance);
		notifyListener(EAppNotification.ADDED, aInstance);
	}

	void addListener(CTargetAddress aAddress, UUID aApplicationID, CStringProperties aFilter) {
		CDtoListener dto = new CDtoListener(aAddress, aApplicationID, aFilter);
		mListener.add(dto);

		mApplicationInstanceMap.values().stream()
				.filter(instance -> dto.match(instance.getApplicationId(), instance.getPresetProperties()))
				.forEach(instance -> notifyListener(EAppNotification.ADDED, instance, dto));
	}

	Collection<CApplicationInstance> getInstanceList() {
		// Returns a copy, so callers can iterate over it while the map changes.
		return new ArrayList<>(mApplicationInstanceMap.values());
	}

	private void notifyListener(EAppNotification aNotification, CApplicationInstance aInstance) {
		mListener.stream()
				.filter(listener -> listener.match(aInstance.getApplicationId(), aInstance.getPresetProperties()))
				.forEach(listener -> notifyListener(aNotification, aInstance, listener));
	}

	private void notifyListener(EAppNotification aNotification, CApplicationInstance aInstance, CDtoListener aListener) {
		mTarget.sendAppNotification(aListener.getListener(), aNotification, aInstance);
	}

	public void removeAllListener(CTargetAddress aListener) {
		LOG.debug("Remove all listeners for address {}", aListener);
		// Drops every subscription for this address, whatever its ID or filter.
		mListener.removeIf(listener -> aListener.equals(listener.getListener()));
	}

	void removeAppInstance(UUID aInstanceId) {
		CApplicationInstance instance = mApplicationInstanceMap.remove(aInstanceId);
		// An unknown ID changes nothing and sends no notification.
		if (instance != null) {
			notifyListener(EAppNotification.REMOVED, instance);
		}
	}

	void removeListener(CTargetAddress aAddress, UUID aApplicationId, CStringProperties aFilter) {
		mListener.removeIf(listener -> listener.match(aAddress, aApplicationId, aFilter));
	}

	void setTarget(CTargetNetworkIndex aTarget) {
		mTarget = aTarget;
	}

}
