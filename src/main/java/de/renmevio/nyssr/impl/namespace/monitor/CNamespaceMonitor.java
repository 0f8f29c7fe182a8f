/*
 * Tracks observers of namespace registration and deregistration and notifies the ones whose
 * filters match. Each observer target address maps to a set of namespace ID filters. Each observer
 * is also entered in the listener registry under this instance's requester ID. Before every match,
 * observers the listener registry no longer holds are pruned from the map. Matching collects
 * addresses under the map lock, then sends one notification record per address outside it, with
 * the monitor's own address as sender. activate must run first because it sets the sender, the
 * address and the listener registry used everywhere else.
 */
package de.renmevio.nyssr.impl.namespace.monitor;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.namespace.monitor.INamespaceMonitor;
import de.renmevio.nyssr.namespace.monitor.records.CRecordNamespaceMonitorNotifyNamespaceDeregistered;
import de.renmevio.nyssr.namespace.monitor.records.CRecordNamespaceMonitorNotifyNamespaceRegistered;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.listener.IListenerRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class CNamespaceMonitor implements IService, INamespaceMonitor, IPrivateNamespaceMonitor
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CNamespaceMonitor.class);

    /**
     * Random per instance, so the listener entries of this monitor can be cleared as a group in
     * deactivate without touching other requesters.
     */
    private final UUID REQUESTER_ID = UUID.randomUUID();
    /**
     * Observer address to its namespace ID filters; every read and write happens while
     * synchronized on this map.
     */
    private final Map<CTargetAddress, Set<IId>> mObservers = new HashMap<>(10);
    private IMessageSender mMessageSender;
    private IListenerRegistry mListenerRegistry;
    private CTargetAddress mMyAddress;


    /**
     * A null, INVALID or ALL filter acts as a wildcard that matches any trigger; any other filter
     * must equal the trigger via CIdFactory.equals.
     */
    private static boolean privateFilterIDs(IId aTrigger, IId aFilter)
    {
        if (aFilter == null ||
                IId.INVALID.equals(aFilter) ||
                CWellKnownNID.ALL.equals(aFilter))
        {
            return true;
        }
        return CIdFactory.equals(aFilter, aTrigger);
    }

    /**
     * Any-match over the observer's filters: {ALL} matches every trigger, {X} matches only X, and
     * an empty set matches nothing.
     */
    private static boolean privateFilterOneObserver(IId aTrigger, Collection<IId> aFilter)
    {
        for(IId filter: aFilter)
        {
            if (privateFilterIDs(aTrigger, filter))
            {
                return true;
            }
        }
        return false;
    }

    public static void getDependencies(IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(IMessageSender.class);
        aDependencyList.add(IListenerRegistry.class);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        LOG.debug("Activate {}", getClass().getSimpleName());
        mMessageSender = aServiceRegistry.getService(IMessageSender.class);
        assert mMessageSender != null;
        // Used as the sender of every notification: the NAMESPACE_MONITOR target in the SYSTEM
        // namespace on this node.
        mMyAddress = new CTargetAddress(CWellKnownTID.NAMESPACE_MONITOR, CWellKnownNID.SYSTEM, mMessageSender.getNodeAddress());
        mListenerRegistry = aServiceRegistry.getService(IListenerRegistry.class);

        // The same instance serves both the public filter API and the trigger interface.
        aServiceRegistry.registerService(INamespaceMonitor.class, this);
        aServiceRegistry.registerService(IPrivateNamespaceMonitor.class, this);
    }

    @Override
    public void addFilter(CTargetAddress aObserver, IId aNID)
    {
        // The listener entry is added outside the map lock; the set below ignores a filter that is
        // already present, so repeated calls add nothing.
        boolean exist = mListenerRegistry.hasAddress(REQUESTER_ID, aObserver);
        if (!exist)
        {
            mListenerRegistry.addAddress(REQUESTER_ID, aObserver);
        }

        synchronized(mObservers)
        {
            Set<IId> set = mObservers.computeIfAbsent(aObserver, k -> new HashSet<>());
            if (!set.contains(aNID))
            {
                LOG.debug("Add namespace monitor for {}:", aNID);
                set.add(aNID);
            }
        }
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
    {
        // Clears every listener entry of this requester, so a later pruning would empty the
        // observer map.
        mListenerRegistry.clear(REQUESTER_ID);
        aServiceRegistry.deregisterService(this);
    }

    /**
     * Fills aToFill with every observer address whose filters match aTrigger, after pruning stale
     * observers, all under the map lock.
     */
    private void privateFilterObservers(IId aTrigger, Collection<CTargetAddress> aToFill)
    {
        synchronized(mObservers)
        {
            privateUpdate();
            for(Map.Entry<CTargetAddress, Set<IId>> o: mObservers.entrySet())
            {
                CTargetAddress key = o.getKey();
                Set<IId> value = o.getValue();
                if (privateFilterOneObserver(aTrigger, value))
                {
                    aToFill.add(key);
                }
            }
        }
    }

    /**
     * Caller must hold the lock on mObservers; with aAdd false an unknown observer yields null
     * rather than a new empty set.
     */
    private Set<IId> privateGetObserver(CTargetAddress aObserver, boolean aAdd)
    {
        Set<IId> result = mObservers.get(aObserver);
        if (result == null && aAdd)
        {
            result = new HashSet<>();
            LOG.debug("Add namespace monitor observer {}:", aObserver);
            mObservers.put(aObserver, result);
        }
        return result;
    }

    private void privateUpdate()
    {
        // An observer stays only while the listener registry still has its address under
        // REQUESTER_ID, so listener removal elsewhere drops observers here on the next trigger.
        mObservers.entrySet().removeIf(e -> !mListenerRegistry.hasAddress(REQUESTER_ID, e.getKey()));
    }

    @Override
    public void removeFilter(CTargetAddress aObserver, IId aNID)
    {
        synchronized(mObservers)
        {
            // Unknown observers and filters that are not present are silently ignored.
            Set<IId> set = privateGetObserver(aObserver, false);
            if (set != null)
            {
                if (set.contains(aNID))
                {
                    LOG.debug("Remove namespace monitor for {}:", aNID);
                    set.remove(aNID);
                }
            }
        }
    }

    @Override
    public void removeObserver(CTargetAddress aObserver)
    {
        // The map entry is only emptied below; the entry itself disappears at the next pruning,
        // because its listener address is gone.
        mListenerRegistry.removeAddress(REQUESTER_ID, aObserver);
        synchronized(mObservers)
        {
            Set<IId> set = privateGetObserver(aObserver, false);
            if (set != null)
            {
                // Removes the filters one by one through the iterator so each one is logged.
                for (Iterator<IId> it = set.iterator(); it.hasNext();)
                {
                    IId o = it.next();
                    LOG.debug("Remove namespace monitor for {}:", o);
                    it.remove();
                }
            }
        }
    }

    @Override
    public void triggerNamespaceDeregistered(IId aNID) throws CException
    {
        // Addresses are gathered first so the sends below run without holding the map lock.
        Set<CTargetAddress> observers = new HashSet<>();
        privateFilterObservers(aNID, observers);
        for(CTargetAddress a: observers)
        {
            CEnvelope env = CEnvelope.forSingleTarget(a);
            env.setSender(mMyAddress);
            CRecord rec = CRecordNamespaceMonitorNotifyNamespaceDeregistered.create();
            CRecordNamespaceMonitorNotifyNamespaceDeregistered.setNid(rec, aNID);
            // A CException from a send leaves the loop, so observers later in the set get no
            // notification.
            mMessageSender.sendNotification(env, rec);
        }
    }

    @Override
    public void triggerNamespaceRegistered(IId aNID) throws CException
    {
        // Same flow as deregistration, but sends the registered record.
        Set<CTargetAddress> observers = new HashSet<>();
        privateFilterObservers(aNID, observers);
        for(CTargetAddress a: observers)
        {
            CEnvelope env = CEnvelope.forSingleTarget(a);
            env.setSender(mMyAddress);
            CRecord rec = CRecordNamespaceMonitorNotifyNamespaceRegistered.create();
            CRecordNamespaceMonitorNotifyNamespaceRegistered.setNid(rec, aNID);
            mMessageSender.sendNotification(env, rec);
        }
    }

}
