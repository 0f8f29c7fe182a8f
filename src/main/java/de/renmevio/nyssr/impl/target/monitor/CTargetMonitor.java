/*
 * Keeps, for each observer target, a set of address filters and sends it a record when a matching
 * target is registered or removed. Each observer is also recorded in the listener registry under
 * one requester id. That registry decides whether an observer still exists. Before each
 * notification, the map is pruned of observers the registry no longer holds. The remaining filter
 * sets are then matched against the affected address, and each match gets one record from the
 * monitor's own address.
 */
package de.renmevio.nyssr.impl.target.monitor;

import de.renmevio.nyssr.address.CNamespaceAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.address.filter.CTargetAddressFilter;
import de.renmevio.nyssr.address.filter.CUtilTargetAddressFilter;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.listener.IListenerRegistry;
import de.renmevio.nyssr.target.monitor.ITargetMonitor;
import de.renmevio.nyssr.target.monitor.records.CRecordTargetMonitorNotifyTargetDeregistered;
import de.renmevio.nyssr.target.monitor.records.CRecordTargetMonitorNotifyTargetRegistered;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class CTargetMonitor implements ITargetMonitor
{
	/**
	 * Static, so every monitor instance in the JVM records its observers in the listener registry
	 * under this same id.
	 */
	private static final UUID REQUESTER_ID = UUID.randomUUID();

	/**
	 * Maps an observer address to its filters; every access is synchronized on this map.
	 */
	private final Map<CTargetAddress, Set<CTargetAddressFilter>> mFilter = new HashMap<>();
	
	private final CTargetAddress mMyAddress;

	private final IMessageSender mMessageSender;
	
	private final IListenerRegistry mListenerRegistry;

	public CTargetMonitor(@NotNull final IMessageSender aMessageSender, @NotNull final IListenerRegistry aListenerRegistry, @NotNull final CNamespaceAddress aNamespaceAddress)
	{
		mMessageSender = aMessageSender;
		mListenerRegistry = aListenerRegistry;

		// Well-known TARGET_MONITOR id in the given namespace; used as the sender of every
		// notification.
		mMyAddress = new CTargetAddress(CWellKnownTID.TARGET_MONITOR, aNamespaceAddress);
		
		CStringProperties sp = new CStringProperties();
		sp.put("nid", aNamespaceAddress.getNID().valueToString());
		
		// Published with nid set to the namespace id, so a service lookup can pick the monitor of
		// one namespace.
		CServiceRegistry.getInstance().registerService(ITargetMonitor.class, sp, this);
	}

	@Override
	public void addObserver(@NotNull final CTargetAddress aObserver, @NotNull final CTargetAddressFilter aFilter)
	{
		// The address is registered before the map entry exists. In the other order, a concurrent
		// privateUpdate could find the entry without a registry address and delete it.
		mListenerRegistry.addAddress(REQUESTER_ID, aObserver);
		
		synchronized (mFilter)
		{
			Set<CTargetAddressFilter> set = mFilter.computeIfAbsent(aObserver, k -> new HashSet<>());
			set.add(aFilter);
		}
	}

	@Override
	public void addObserver(@NotNull final CTargetAddress aObserver, final CTargetAddressFilter @NotNull [] aFilters)
	{
		mListenerRegistry.addAddress(REQUESTER_ID, aObserver);
		
		synchronized (mFilter)
		{
			Set<CTargetAddressFilter> set = mFilter.computeIfAbsent(aObserver, k -> new HashSet<>());
			// Duplicate filters collapse in the HashSet; an empty array still creates an entry and
			// registers the address.
			set.addAll(Arrays.asList(aFilters));
		}
	}

	public void deactivate()
	{
		CServiceRegistry.getInstance().deregisterService(this);
	}

	/**
	 * Returns a fresh set, so the trigger methods send outside the lock.
	 */
	private Collection<CTargetAddress> privateFilter(CTargetAddress aInput)
	{
		Set<CTargetAddress> observers = new HashSet<>();
		synchronized (mFilter)
		{
			privateUpdate();
			mFilter.forEach((key, value) -> {
				if (CUtilTargetAddressFilter.filter(aInput, value))
				{
					observers.add(key);
				}
			});
		}
		return observers;
	}

	private void privateUpdate()
	{
		// The caller must hold the mFilter lock; entries whose address the listener registry no
		// longer has are discarded here.
		mFilter.entrySet().removeIf(e -> !mListenerRegistry.hasAddress(REQUESTER_ID, e.getKey()));
	}

	/**
	 * Example: with filters {A, B}, removing A leaves {B} and keeps the address registered.
	 * Removing B then empties the set, drops the entry and releases the address.
	 */
	@Override
	public void removeFilter(@NotNull final CTargetAddress aObserver, @NotNull final CTargetAddressFilter aFilter)
	{
		boolean empty = false;
		synchronized (mFilter)
		{
			Set<CTargetAddressFilter> filter = mFilter.get(aObserver);
			if (filter != null)
			{
				filter.remove(aFilter);
				if (filter.isEmpty())
				{
					mFilter.remove(aObserver);
					empty = true;
				}
			}
			else
			{
				// An unknown observer counts as empty, so its address is still released from the
				// listener registry.
				empty = true;
			}
		}
		if (empty)
		{
			mListenerRegistry.removeAddress(REQUESTER_ID, aObserver);
		}
	}

	@Override
	public void removeFilter(@NotNull final CTargetAddress aObserver, final CTargetAddressFilter @NotNull [] aFilters)
	{
		boolean empty = false;
		synchronized (mFilter)
		{
			Set<CTargetAddressFilter> filter = mFilter.get(aObserver);
			if (filter != null)
			{
				Arrays.asList(aFilters).forEach(filter::remove);
				
				if (filter.isEmpty())
				{
					mFilter.remove(aObserver);
					empty = true;
				}
			}
			else
			{
				empty = true;
			}
		}
		if (empty)
		{
			mListenerRegistry.removeAddress(REQUESTER_ID, aObserver);
		}
	}

	@Override
	public void removeObserver(@NotNull final CTargetAddress aObserver)
	{
		synchronized(mFilter)
		{
			mFilter.remove(aObserver);
		}
		mListenerRegistry.removeAddress(REQUESTER_ID, aObserver);
	}

	/**
	 * Each matching observer gets its own envelope and record; a CException for one is printed and
	 * the loop continues.
	 */
	public void triggerTargetRemoved(@NotNull final CTargetAddress aAddress, @NotNull final String aName)
	{
		Collection<CTargetAddress> observers = privateFilter(aAddress);
		for (CTargetAddress a : observers)
		{
			try
			{
				CEnvelope env = CEnvelope.forSingleTarget(a);
				env.setSender(mMyAddress);
				CRecord record = CRecordTargetMonitorNotifyTargetDeregistered.create();
				CRecordTargetMonitorNotifyTargetDeregistered.setAddress(record, aAddress);
				CRecordTargetMonitorNotifyTargetDeregistered.setName(record, aName);
				mMessageSender.send(env, record);
			}
			catch (CException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same fan-out as triggerTargetRemoved, with class names and queue id added to the record.
	 */
	public void triggerTargetAdded(@NotNull final CTargetAddress aAddress, @NotNull final String aName, @NotNull final String aClassName, @NotNull final String aSimpleClassName, @NotNull final IId aQID)
	{
		Collection<CTargetAddress> observers = privateFilter(aAddress);
		for (CTargetAddress a : observers)
		{
			try
			{
				CEnvelope env = CEnvelope.forSingleTarget(a);
				env.setSender(mMyAddress);
				CRecord record = CRecordTargetMonitorNotifyTargetRegistered.create();
				CRecordTargetMonitorNotifyTargetRegistered.setAddress(record, aAddress);
				CRecordTargetMonitorNotifyTargetRegistered.setClassName(record, aClassName);
				CRecordTargetMonitorNotifyTargetRegistered.setSimpleClassName(record, aSimpleClassName);
				CRecordTargetMonitorNotifyTargetRegistered.setName(record, aName);
				CRecordTargetMonitorNotifyTargetRegistered.setQueueId(record, aQID);
				mMessageSender.send(env, record);
			}
			catch (CException e)
			{
				e.printStackTrace();
			}
		}
	}
}
