/*
 * Keeps a set of message hooks and runs a message through those whose filters match its sender or
 * receiver. Each hook may replace the message for the next hook in the chain. Observer addresses
 * map to CAsyncMessageHook instances, which are registered as ordinary hooks. Observers are
 * removed when their target, namespace or remote node goes away. initialize must be called with a
 * sender before notifications can leave, because sendNotification does nothing while no sender is
 * set. The same sender also provides the node address that this registry stamps as the sender of
 * each notification.
 */
package de.renmevio.nyssr.impl.message.hook;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.message.hook.EMessageHookCause;
import de.renmevio.nyssr.message.hook.IMessageHook;
import de.renmevio.nyssr.message.hook.IMessageHookRegistry;
import de.renmevio.nyssr.message.hook.IPrivateMessageHookRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;

final class CMessageHookRegistry implements IMessageHookRegistry, IPrivateMessageHookRegistry, IService
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CMessageHookRegistry.class);

	/**
	 * Guarded by synchronizing on the map itself. Every method that reads or changes it takes that
	 * lock.
	 */
	private final Map<CTargetAddress, CAsyncMessageHook> mAsyncHooks = new HashMap<>(10);
	/**
	 * A copy-on-write set, so invokeMessageHook can iterate without locking while hooks are added
	 * or removed.
	 */
	private final Set<IMessageHook> mHooks = new CopyOnWriteArraySet<>();

	private IMessageSender mSender = null;
	private CTargetAddress mMyAddress;

	static void addDependencies(IServiceDependencyList aDependencyList)
	{
	}

	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry)
	{
		aServiceRegistry.registerService(IMessageHookRegistry.class, this);
		aServiceRegistry.registerService(IPrivateMessageHookRegistry.class, this);
	}

	@Override
	public void addObserver(CTargetAddress aObserver, CTargetAddress[] aReceiverFilter)
	{
		synchronized (mAsyncHooks)
		{
			CAsyncMessageHook hook = mAsyncHooks.get(aObserver);

			if (hook == null)
			{
				hook = new CAsyncMessageHook(this, aObserver, aReceiverFilter);
				mAsyncHooks.put(aObserver, hook);
				registerMessageHook(hook);

				LOG.info("Message Logger {} added.", aObserver);
			}
			else
			{
				hook.setFilterList(aReceiverFilter);
				LOG.info("Message Logger changed to {}.", Arrays.toString(aReceiverFilter));
			}
		}
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
	{
		aServiceRegistry.deregisterService(this);
	}

	@Override
	public void deregisterMessageHook(@NotNull IMessageHook aHook)
	{
		LOG.debug("Remove Hook {}.", aHook);

		mHooks.remove(aHook);
	}

	@Override
	public void initialize(IMessageSender aSender)
	{
		mSender = aSender;

		CNodeAddress nodeAddress = mSender.getNodeAddress();

		// Builds this registry's own address from the well-known hook registry IDs plus the
		// sender's node and segment.
		mMyAddress = new CTargetAddress(CWellKnownTID.MSG_HOOK_REGISTRY, CWellKnownNID.SYSTEM, nodeAddress.getNodeId(), nodeAddress.getSegmentId());
	}

	@Override
	public CMessage invokeMessageHook(@NotNull CMessage aMsg, EMessageHookCause aCause)
	{
		if (mHooks.size() == 0)
		{
			return aMsg;
		}

		CMessage localMsg = aMsg;

		Iterator<IMessageHook> it = mHooks.iterator();

		// A hook returning null ends the chain, and null is what the caller gets back.
		while (localMsg != null && it.hasNext())
		{
			IMessageHook hook = it.next();
			Iterator<CTargetAddress> itFilter = hook.getFilter();
			CEnvelope envelope = localMsg.getEnvelope();
			boolean match = match(envelope.getSender(), envelope.getReceiver(), itFilter);

			if (match)
			{
				try
				{
					localMsg = hook.hook(localMsg, aCause);
				}
				catch (Exception e)
				{
					// A hook that throws is skipped, and the message it received goes on to the
					// next hook.
					LOG.error(e, "Hook: Error on invoking message hook: MSG={} {}", aMsg);
				}
			}
		}

		return localMsg;
	}

	private boolean match(IId aFilter, IId aIdFromMsg)
	{
		// An invalid filter ID is a wildcard. For example, a filter with a valid TID, an invalid
		// NID and an empty node ID matches every address with that TID.
		if (CIdFactory.isValid(aFilter) == false)
		{
			return true;
		}

		return aFilter.equals(aIdFromMsg);
	}

	private boolean match(CNodeId aFilter, CNodeId aIdFromMsg)
	{
		if (CNodeId.isEmpty(aFilter))
		{
			return true;
		}

		return aFilter.equals(aIdFromMsg);
	}

	private boolean match(CTargetAddress aFilter, CTargetAddress aFromMsg)
	{
		// A missing sender or receiver can never match, so only the other side of the message
		// decides.
		if (aFromMsg == null)
		{
			return false;
		}

		if (match(aFilter.getTID(), aFromMsg.getTID()) == false)
		{
			return false;
		}

		if (match(aFilter.getNID(), aFromMsg.getNID()) == false)
		{
			return false;
		}

		return match(aFilter.getNodeId(), aFromMsg.getNodeId());
	}

	private boolean match(CTargetAddress aSender, CTargetAddress aReceiver, Iterator<CTargetAddress> aIterator)
	{
		// A hook with no filter entries, or no iterator, receives every message. Otherwise one
		// entry matching either the sender or the receiver is enough.
		if (aIterator != null && aIterator.hasNext())
		{
			while (aIterator.hasNext())
			{
				CTargetAddress ta = aIterator.next();

				if (match(ta, aSender))
				{
					return true;
				}
				if (match(ta, aReceiver))
				{
					return true;
				}
			}

			return false;
		}

		return true;
	}

	@Override
	public void notifyNamespaceDeregistered(IId aNID)
	{
		synchronized (mAsyncHooks)
		{
			// Matching addresses are collected first, because removeObserver changes the map and
			// would break iteration over its key set. The lock is reentrant, so the nested lock in
			// removeObserver does not block.
			List<CTargetAddress> list = new ArrayList<>();

			for (CTargetAddress a : mAsyncHooks.keySet())
			{
				if (a.getNID().equals(aNID))
				{
					list.add(a);
				}
			}

			for (CTargetAddress a : list)
			{
				removeObserver(a);
			}
		}
	}

	@Override
	public void notifyRemoteNodeRemoved(CNodeAddress aNodeAddress)
	{
		synchronized (mAsyncHooks)
		{
			List<CTargetAddress> list = new ArrayList<>();

			for (CTargetAddress a : mAsyncHooks.keySet())
			{
				if (a.getNodeAddress().equals(aNodeAddress))
				{
					list.add(a);
				}
			}

			for (CTargetAddress a : list)
			{
				removeObserver(a);
			}
		}
	}

	@Override
	public void notifyTargetDeregistered(CTargetAddress aAddress)
	{
		synchronized (mAsyncHooks)
		{
			removeObserver(aAddress);
		}
	}

	@Override
	public void registerMessageHook(@NotNull IMessageHook aHook)
	{
		LOG.debug("Add Hook {}.", aHook);

		mHooks.add(aHook);
	}

	@Override
	public void removeObserver(CTargetAddress aObserver)
	{
		synchronized (mAsyncHooks)
		{
			CAsyncMessageHook messageHook = mAsyncHooks.get(aObserver);

			if (messageHook != null)
			{
				// The second lookup via remove cannot differ from the first, because both happen
				// under the same lock.
				CAsyncMessageHook hook = mAsyncHooks.remove(aObserver);

				if (hook != null)
				{
					deregisterMessageHook(hook);

					LOG.info("Message Logger {} removed.", aObserver);
				}
			}
		}
	}

	void sendNotification(CEnvelope aEnvelope, CRecord aRecord) throws CException
	{
		if (mSender != null)
		{
			// Overwrites any sender already on the envelope with this registry's own address.
			aEnvelope.setSender(mMyAddress);
			mSender.sendNotification(aEnvelope, aRecord);
		}
	}
}
