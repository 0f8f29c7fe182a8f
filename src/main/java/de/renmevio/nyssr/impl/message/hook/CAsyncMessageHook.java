/*
 * Message hook that reports matching messages to an observer address. When a message is not
 * local-only, has logging enabled and does not carry the notification record itself, the hook
 * sends the observer a notification. That notification holds a copy of the message and the hook
 * cause and goes through the owning registry. The original message is always returned unchanged.
 * The registry reads the filter list through getFilter to decide which messages reach this hook.
 */
package de.renmevio.nyssr.impl.message.hook;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.hook.EMessageHookCause;
import de.renmevio.nyssr.message.hook.IMessageHook;
import de.renmevio.nyssr.message.hook.records.CRecordNotifyMessageHooked;
import de.renmevio.nyssr.record.CRecord;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class CAsyncMessageHook implements IMessageHook
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CAsyncMessageHook.class);

	/**
	 * Record IDs this hook never reports, which keeps its own notification messages from being
	 * reported again.
	 */
	private static final IId[] THESE_NOT = { CRecordNotifyMessageHooked.ID };

	private final List<CTargetAddress> mFilterList;
	private final CTargetAddress mObserver;
	private final CMessageHookRegistry mRegistry;

	CAsyncMessageHook(CMessageHookRegistry aRegistry, CTargetAddress aObserver, CTargetAddress[] aFilterList)
	{
		mRegistry = aRegistry;
		mObserver = aObserver;
		mFilterList = new CopyOnWriteArrayList<>();

		setFilterList(aFilterList);
	}

	private boolean canBeHooked(IId aId)
	{
		for (IId id : THESE_NOT)
		{
			if (id.equals(aId))
			{
				return false;
			}
		}

		return true;
	}

	private boolean canHook(CMessage aMsg)
	{
		boolean result = false;

		if (aMsg != null)
		{
			CEnvelope env = aMsg.getEnvelope();

			// Local-only messages and messages with logging disabled are skipped before the record
			// is inspected.
			if (env.isOnlyLocal() == false && env.isLogEnabled())
			{
				result = true;

				CRecord rec = aMsg.getRecord();
				IId id = rec.getId();

				if (canBeHooked(id) == false)
				{
					result = false;
				}
			}
		}

		return result;
	}

	@Override
	public Iterator<CTargetAddress> getFilter()
	{
		return mFilterList.iterator();
	}

	@Override
	public CMessage hook(CMessage aMsg, EMessageHookCause aCause)
	{
		if (canHook(aMsg))
		{
			try
			{
				CEnvelope env = CEnvelope.forSingleTarget(mObserver);
				CRecord rec = CRecordNotifyMessageHooked.create();
				// The observer receives a copy built with the CMessage copy constructor rather
				// than the instance that continues through the hook chain.
				CMessage msgCopy = prepareCopy(aMsg);

				CRecordNotifyMessageHooked.setMessage(rec, msgCopy);
				CRecordNotifyMessageHooked.setCause(rec, aCause.toString());

				mRegistry.sendNotification(env, rec);
			}
			catch (CException e)
			{
				// A failed send is only logged, so the hooked message still continues unchanged.
				LOG.error("Exception on send hooked message: {}", e.getMessage());
			}
		}

		return aMsg;
	}

	private CMessage prepareCopy(CMessage aMsg)
	{
		return new CMessage(aMsg);
	}

	synchronized void setFilterList(CTargetAddress[] aFilterList)
	{
		int oldSize = mFilterList.size();

		if (aFilterList != null)
		{
			Collections.addAll(mFilterList, aFilterList);
		}

		// New entries are appended before the old prefix is cleared, so a concurrent iterator sees
		// the old list, the old list plus the new one, or the new list, but never an empty gap.
		// For example, 2 old and 3 new entries give size 5, then clearing indices 0 to 2 leaves
		// the 3 new ones. A null argument leaves the list empty, which the registry treats as
		// matching every message.
		mFilterList.subList(0, oldSize).clear();
	}
}
