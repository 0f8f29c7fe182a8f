/*
 * Tracks the set of neighbour addresses, guarded by synchronising on the set itself. add and
 * remove announce only when the set actually changed, and the lock is held only for the set
 * operation. getList copies the set under the lock, so the client filter and announce query the
 * node info database without holding it.
 */
package de.renmevio.nyssr.impl.network.router;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.network.nodeinfo.CNodeInfoUtil;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.router.records.CRecordNetworkUpdateDirectLinks;
import de.renmevio.nyssr.record.CRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The nodes with a direct connection to the local node. With neighbour announcement switched on
 * ("network.node.neighbor.announcement"), each change is broadcast as
 * CRecordNetworkUpdateDirectLinks with the node records of all neighbours.
 */
final class CDirectLinks
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CDirectLinks.class);

	private final IDependencies mDependencies;
	private final CRouter mRouter;
	/**
	 * Duplicates are ignored and insertion order is kept, so getList and the announced records
	 * follow the order in which neighbours were added.
	 */
	private final Set<CNodeAddress> mNeighbors = new LinkedHashSet<>();

	CDirectLinks(final @NotNull IDependencies aDependencies, final @NotNull CRouter aRouter)
	{
		mDependencies = aDependencies;
		mRouter = aRouter;
	}

	void add(final @NotNull CNodeAddress aNode)
	{
		boolean changed;
		synchronized (mNeighbors)
		{
			changed = mNeighbors.add(aNode);
		}
		// Adding an address that is already present returns false and sends no announcement.
		if (changed)
		{
			announce();
		}
	}

	void remove(final @NotNull CNodeAddress aNode)
	{
		boolean changed;
		synchronized (mNeighbors)
		{
			changed = mNeighbors.remove(aNode);
		}
		if (changed)
		{
			announce();
		}
	}

	boolean isNeighbor(final @NotNull CNodeAddress aNode)
	{
		synchronized (mNeighbors)
		{
			return mNeighbors.contains(aNode);
		}
	}

	/**
	 * @param aOnlyClients true: only the neighbours whose node record says they are clients.
	 */
	@NotNull
	Collection<CNodeAddress> getList(final boolean aOnlyClients)
	{
		// Works on a snapshot; later changes to the set do not affect the returned list.
		final List<CNodeAddress> result = new ArrayList<>();
		synchronized (mNeighbors)
		{
			result.addAll(mNeighbors);
		}
		if (aOnlyClients)
		{
			result.removeIf(n -> {
				final CNodeInfoDto dto = mDependencies.getNodeInfoDatabase().getNodeInfo(n);
				// A neighbour without node info counts as a non-client and is dropped.
				return dto == null || !dto.isClient();
			});
		}
		return result;
	}

	private void announce()
	{
		// With announcement off, changes are still stored but nothing is broadcast.
		if (!mRouter.isUseNodeNeighborAnnouncement())
		{
			return;
		}
		try
		{
			final List<CRecord> links = new ArrayList<>();
			// Each announcement carries the full current neighbour list, not just the change.
			for (final CNodeAddress node : getList(false))
			{
				links.add(CNodeInfoUtil.createRecord(mDependencies.getNodeInfoDatabase().getOrCreateNodeRecord(node)));
			}
			final CRecord rec = CRecordNetworkUpdateDirectLinks.create();
			CRecordNetworkUpdateDirectLinks.setNode(rec, CNodeAddress.getLocal());
			CRecordNetworkUpdateDirectLinks.setDirectLinks(rec, links.toArray(new CRecord[0]));
			mRouter.broadCast(CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM), rec, null);
		}
		catch (final CException e)
		{
			// A failure is only logged; the change to the set stays in place.
			LOG.error(e, "Error announcing the direct links.");
		}
	}
}
