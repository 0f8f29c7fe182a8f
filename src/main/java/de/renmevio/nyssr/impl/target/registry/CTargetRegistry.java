/*
 * Keeps the targets of one namespace in a map from TID to entry and drives their life cycle.
 * activate must run first: it stores the collaborators, builds the registry's own address from a
 * well-known TID and creates the monitor. Registering resolves a queue, binds target and queue
 * into the entry under the map lock, tells the target, announces it through the monitor and a
 * system notification, sends it a start record and finally delivers messages parked for its TID
 * before it existed. Deregistering sends notifications before and after removing the entry. Map
 * access holds the lock on mTargetMap, except in iterator.
 */
package de.renmevio.nyssr.impl.target.registry;

import de.renmevio.nyssr.address.CNamespaceAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.target.monitor.CTargetMonitor;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.message.logger.IMessageLogger;
import de.renmevio.nyssr.message.logger.IMessageLoggerFactory;
import de.renmevio.nyssr.message.queue.IMessageQueue;
import de.renmevio.nyssr.message.queue.IMessageQueueRegistry;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.listener.IListenerRegistry;
import de.renmevio.nyssr.target.monitor.ITargetMonitor;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordDataTargetInfo;
import de.renmevio.nyssr.target.registry.records.CRecordNotifyTargetDeregistered;
import de.renmevio.nyssr.target.registry.records.CRecordNotifyTargetRegistered;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * Registry of the targets of one namespace.
 */
final class CTargetRegistry implements ITargetRegistry {

    private static final ILogger LOG = CLoggerFactory.getLogger(CTargetRegistry.class);

    /** The map of all registered targets, key is the TID, value the target entry. */
    private final Map<IId, CTargetEntry> mTargetMap = new HashMap<IId, CTargetEntry>();

    private INamespace mNamespace;
    private IMessageSender mMessageSender;
    /**
     * Set in activate; used as the sender of the registry's own notifications and as the source of
     * the namespace address for every new target address.
     */
    private CTargetAddress mMyAddress = null;
    /**
     * Receives the added and removed events just before the matching system notification is sent.
     */
    private CTargetMonitor mTargetMonitor;
    private IMessageQueueRegistry mMessageQueueRegistry;
    private IMessageLoggerFactory mMessageLoggerFactory;


    /**
     * Called by the factory right after construction; until then every collaborator field is null.
     */
    @SuppressWarnings("AssignmentToMethodParameter")
    void activate(@NotNull INamespace aNamespace,
            @NotNull IMessageQueueRegistry aMessageQueueRegistry,
            @NotNull IMessageSender aMessageSender,
            @NotNull IMessageLoggerFactory aMessageLoggerFactory,
            @NotNull IListenerRegistry aListenerRegistry) {

        mNamespace = aNamespace;
        mMessageSender = aMessageSender;
        mMessageQueueRegistry = aMessageQueueRegistry;
        mMessageLoggerFactory = aMessageLoggerFactory;
        final CNamespaceAddress namespaceAddress = aNamespace.getAddress();

        // By defining a known TargetId, the registry can be addressed by other targets.
        mMyAddress = new CTargetAddress(CWellKnownTID.TARGET_REGISTRY, namespaceAddress);

        // Create monitor.
        mTargetMonitor = new CTargetMonitor(
            mMessageSender, aListenerRegistry, namespaceAddress);
    }


    @Override
    public void addPendingMessage(CMessage aMsg) {
        // Pending messages are keyed by the receiver's TID; if no entry exists one is created
        // without a target, so the message waits until a target registers under that TID.
        final CTargetAddress adr = aMsg.getEnvelope().getReceiver();
        final IId tid = adr.getTID();
        final CTargetEntry entry = ensureTargetEntry(tid);
        entry.addPendingMessage(aMsg);
    }


    /**
     * Creates a "TargetInfo" record describing the given target entry.
     * 
     * @param aEntry The target entry this record will represent.
     * @return A new "TargetInfo" record with class names, QID and TID of the target.
     * @exception CException Will be thrown if the record cannot be filled.
     */
    private CRecord createTargetInfo(CTargetEntry aEntry) throws CException {
        // Reads target and queue from the entry, so it expects an entry with both bound.
        final CRecord rec = CRecordDataTargetInfo.create();

        CRecordDataTargetInfo.setClassName(rec, aEntry.getTarget().getClass().getName());
        CRecordDataTargetInfo.setClassSimpleName(rec, aEntry.getTarget().getClass().getSimpleName());
        CRecordDataTargetInfo.setQid(rec, aEntry.getQueue().getId());
        CRecordDataTargetInfo.setTid(rec, aEntry.getTarget().getAddress().getTID());

        return rec;
    }


    @Override
    public void deactivate() {
        // Stops the monitor first, then removes this registry from the global service registry
        // where notifyRegistered placed it.
        mTargetMonitor.deactivate();

        CServiceRegistry.getInstance().deregisterService(this);
    }


    @Override
    public void deregisterTarget(@NotNull IId aTID) {
        final CTargetEntry entry;
        // The lock is held only for the lookup, so the target callbacks below run without holding
        // the map lock.
        synchronized (mTargetMap) {
            entry = mTargetMap.get(aTID);
        }

        if (entry == null) {
            LOG.warn("Could not deregister target {}.", aTID);

        } else {
            final ITarget tgt = entry.getTarget();

            // An entry with no target, holding only pending messages, is left in the map untouched
            // and no warning is logged.
            if (tgt != null) {
                final CTargetAddress address = tgt.getAddress();

                // First notify the target that it will be removed.
                try {
                    // A failing pre-removal callback is logged but does not stop the removal.
                    tgt.notifyTargetWillBeRemoved();

                } catch (Exception e) {
                    LOG.error(e, "Exception on will-be-deregister target: ");
                }

                // Monitor listeners and the system notification see the removal before the entry
                // is cleared and taken out of the map.
                sendNotifyTargetDeregistered(address, tgt.getName());

                // Clear references for removal.
                entry.deregister();

                synchronized (mTargetMap) {
                    mTargetMap.remove(aTID);
                }

                LOG.debug("{} deregistered.", tgt);

                // Notify the target after it has been removed.
                try {
                    // Runs after the map removal, so by now isTargetRegistered already returns
                    // false for this TID.
                    tgt.notifyTargetDeRegistered();
                } catch (Exception e) {
                    LOG.error(e, "Exception on deregister target: ");
                }
            }
        }
    }


    @Override
    public void deregisterTarget(@NotNull ITarget aTarget) {
        // Both overloads reduce to the TID form; only the TID part of the address is used.
        deregisterTarget(aTarget.getAddress().getTID());
    }


    @Override
    public void deregisterTarget(@NotNull CTargetAddress aAddress) {
        deregisterTarget(aAddress.getTID());
    }


    @Override
    public void dump(@NotNull ILogger aLogger) {
        // A TreeSet sorts the lines and collapses identical strings, so the count is of distinct
        // lines: for example three entries holding only pending messages all print the same fixed
        // text and count as one.
        final TreeSet<String> tree = new TreeSet<String>();
        synchronized (mTargetMap) {
            for (CTargetEntry e : mTargetMap.values()) {
                tree.add(e.toString());
            }
        }

        // Logging happens after the map lock has been released.
        for (String s : tree) {
            aLogger.debug(s);
        }

        aLogger.debug("--[{} Targets registered in namespace {}.{}]--", tree.size(),
            mMyAddress.getNID().toString(), mMyAddress.getNodeId().toString());
    }


    /**
     * Lookup and insert happen under one lock, so two concurrent callers for the same TID get the
     * same entry.
     */
    private CTargetEntry ensureTargetEntry(IId aTID) {
        CTargetEntry entry;

        synchronized (mTargetMap) {
            entry = mTargetMap.get(aTID);
            if (entry == null) {
                // The entry's address combines the TID with this registry's namespace address.
                final CTargetAddress address = new CTargetAddress(aTID, mMyAddress.getNamespaceAddress());
                entry = new CTargetEntry(address);
                mTargetMap.put(aTID, entry);
            }
        }

        return entry;
    }


    /**
     * Get the addresses of all target entries.
     * 
     * @return The addresses of all target entries.
     */
    private CTargetAddress[] getAddresses() {
        final CTargetAddress[] arr;
        synchronized (mTargetMap) {
            final int size = mTargetMap.size();
            arr = new CTargetAddress[size];
            int i = 0;
            for (Map.Entry<IId, CTargetEntry> entry : mTargetMap.entrySet()) {
                final ITarget tgt = entry.getValue().getTarget();
                if (tgt != null) {
                    arr[i] = tgt.getAddress();
                }

                // Also covers a bound target whose getAddress returns null, so every slot of the
                // array is filled.
                if (arr[i] == null) {
                    // Entry without a registered target, e.g. only holding pending messages.
                    arr[i] = new CTargetAddress(entry.getKey(), mMyAddress.getNamespaceAddress());
                }

                i++;
            }
        }

        return arr;
    }


    @Override
    @NotNull
    public ITargetMonitor getMonitor() {
        return mTargetMonitor;
    }


    @Override
    public IMessageQueue getQueue(@NotNull IId aTID) {
        CTargetEntry entry = getTargetEntry(aTID);
        // Returns null both for an unknown TID and for an entry that has no queue yet.
        return (entry == null) ? null : entry.getQueue();
    }


    @Override
    public IId getQueueId(@NotNull IId aTID) {
        final CTargetEntry entry;
        synchronized (mTargetMap) {
            entry = mTargetMap.get(aTID);
        }

        // Unknown TIDs and pending-only entries both yield IId.INVALID rather than null.
        if ((entry == null) || (entry.getQueue() == null)) {
            return IId.INVALID;
        }

        return entry.getQueue().getId();
    }


    /**
     * Get the TIDs of all target entries.
     * 
     * @return The TIDs of all target entries.
     */
    @Override
    public IId[] getTIDs() {
        final IId[] arr;
        synchronized (mTargetMap) {
            final int size = mTargetMap.size();
            // The array is sized under the same lock as the copy, so it is always filled; TIDs of
            // pending-only entries are included.
            arr = new IId[size];
            int i = 0;
            for (IId tid : mTargetMap.keySet()) {
                arr[i++] = tid;
            }
        }

        return arr;
    }


    /**
     * Get the TIDs of all targets registered on a queue.
     * 
     * @param aQID Specifies the QID of interest.
     * @return An array containing the TIDs of all targets currently registered on the specified Queue.
     *         Returns an empty array if there are no targets located on the supplied Queue ID.
     */
    @Override
    @SuppressWarnings("CollectionWithoutInitialCapacity")
    public IId @NotNull [] getTIDs(@NotNull IId aQID) {
        // An invalid QID is answered with an empty array and an error log rather than an
        // exception.
        if (!aQID.isValid()) {
            LOG.error("getTIDs: Invalid queue id: {}", aQID);
            return new IId[0];
        }

        final List<IId> list = new ArrayList<IId>();

        synchronized (mTargetMap) {
            for (CTargetEntry entry : mTargetMap.values()) {
                if ((entry.getQueue() != null) && (entry.getQueue().getId() == aQID)) {
                    final ITarget tgt = entry.getTarget();
                    if (tgt != null) {
                        list.add(tgt.getAddress().getTID());
                    }
                }
            }
        }

        // The list is copied into an array of exactly its size; when nothing matches this gives an
        // empty array.
        final IId[] result = new IId[list.size()];
        int i = 0;
        for (IId tid : list) {
            result[i++] = tid;
        }

        return result;
    }


    @Override
    public ITarget getTarget(@NotNull IId aTID) {
        // Stays null for an unknown TID and for an entry that only holds pending messages.
        ITarget result = null;

        synchronized (mTargetMap) {
            final CTargetEntry e = mTargetMap.get(aTID);
            if (e != null) {
                result = e.getTarget();
            }
        }

        return result;
    }


    private CTargetEntry getTargetEntry(IId aTID) {
        final CTargetEntry entry;
        synchronized (mTargetMap) {
            entry = mTargetMap.get(aTID);
        }

        return entry;
    }


    @Override
    @SuppressWarnings({"AssignmentToMethodParameter", "MismatchedReadAndWriteOfArray"})
    public CRecord @NotNull [] getTargetInfo(boolean aAll, @NotNull Collection<IId> aTIDs) throws CException {
        // Collected in a HashSet, so the order of the returned records follows neither the map nor
        // aTIDs.
        final Set<CRecord> set = new HashSet<CRecord>();

        synchronized (mTargetMap) {
            // With aAll the collection is ignored and only entries with a bound target are
            // described; otherwise each requested TID is looked up and TIDs without an entry are
            // skipped.
            if (aAll) {
               for (CTargetEntry e : mTargetMap.values()) {
                    if (e.getTarget() != null) {
                        set.add(createTargetInfo(e));
                    }
                }
            } else {
               for (IId tid : aTIDs) {
                    final CTargetEntry e = mTargetMap.get(tid);
                    if (e != null) {
                        set.add(createTargetInfo(e));
                    }
                }
            }
        }

        final int size = set.size();
        final CRecord[] arr = new CRecord[size];
        // The array is presized to the set size, so toArray fills it in place.
        set.toArray(arr);

        return arr;
    }


    /**
     * Maps each bound target's TID to its class simple name, leaving out pending-only entries; the
     * result is a newly built map, separate from the registry's own.
     */
    public Map<IId, String> getTargets() {
        final HashMap<IId, String> targetMap = new HashMap<IId, String>();
        synchronized (mTargetMap) {
            for (Map.Entry<IId, CTargetEntry> entry : mTargetMap.entrySet()) {
                final CTargetEntry targetEntry = entry.getValue();
                final ITarget tgt = targetEntry.getTarget();
                if (tgt != null) {
                    targetMap.put(entry.getKey(), targetEntry.getTarget().getClass().getSimpleName());
                }
            }
        }

        return targetMap;
    }


    @Override
    public boolean isTargetRegistered(@NotNull IId aTID) {
        synchronized (mTargetMap) {
            final CTargetEntry e = mTargetMap.get(aTID);
            if (e!= null) {
                // An existing entry is not enough: a TID with only pending messages counts as not
                // registered.
                return (e.getTarget() != null);
            }
        }

        return false;
    }


    @Override
    @NotNull
    public Iterator<IId> iterator() {
        // Returns an iterator over the live key set, not a copy, and takes no lock.
        return mTargetMap.keySet().iterator();
    }


    @Override
    public void notifyQueueDeregistered(@NotNull IId aQID) {
        // Collect first, deregistering removes entries from the map.
        final List<ITarget> targets = new ArrayList<ITarget>();
        synchronized (mTargetMap) {
            for (CTargetEntry target : mTargetMap.values()) {
                final IMessageQueue queue = target.getQueue();
                if ((queue != null) && (queue.getId() == aQID)) {
                    targets.add(target.getTarget());
                }
            }
        }

        // deregisterTarget takes the map lock itself and removes entries, which is why it runs
        // only after the collecting loop has left the synchronized block.
        for (ITarget tgt : targets) {
            deregisterTarget(tgt);
        }
    }


    /**
     * Place the target registry in the local service registry.
     */
    @Override
    public void notifyRegistered() {
        // The filter keys the registration by this namespace's NID, for example nid=7 when the NID
        // prints as 7, so a lookup can pick the registry of one namespace.
        final String filter = "nid=" + mMyAddress.getNID();
        CServiceRegistry.getInstance().registerService(ITargetRegistry.class, filter, this);
    }


    /**
     * Delegates with a random INT-typed TID.
     */
    @Override
    @NotNull
    public CTargetAddress registerTarget(@NotNull ITarget aTarget) throws CException {
        // Assigns a random ID, since none was specified.
        return registerTarget(aTarget, CIdFactory.randomOfType(EIdType.INT));
    }


    @Override
    @NotNull
    @SuppressWarnings("AssignmentToMethodParameter")
    public CTargetAddress registerTarget(@NotNull ITarget aTarget, @NotNull IId aTID) throws CException {
        // An empty TID is replaced by a random INT-typed one; the call then continues with
        // IId.INVALID as QID, which selects the first queue.
        if (CIdFactory.isEmpty(aTID)) {
            return registerTarget(aTarget, CIdFactory.randomOfType(EIdType.INT));
        }

        return registerTarget(aTarget, aTID, IId.INVALID);
    }


    @Override
    @NotNull
    @SuppressWarnings("AssignmentToMethodParameter")
    public CTargetAddress registerTarget(@NotNull ITarget aTarget, @NotNull IId aTID, @NotNull IId aQID) throws CException {
        // The empty check is repeated here because callers may reach this overload directly.
        final IId tid;
        if (CIdFactory.isEmpty(aTID)) {
            tid = CIdFactory.randomOfType(EIdType.INT);
        } else {
            tid = aTID;
        }

        // Fail, if a target is already registered with this ID.
        CTargetEntry entry = getTargetEntry(tid);
        // This early check avoids resolving a queue for a TID that is taken; it is repeated under
        // the lock below because another thread may register the same TID in between.
        if ((entry != null) && (entry.getTarget() != null)) {
            LOG.warn("    RegisterTarget: Target {} has already been registered.", tid);
            throw new CException(CResultCode.ALREADY_REGISTERED)
                .append("Target is already registered");
        }

        final IMessageQueue queue;
        // An invalid QID means no preference, so the queue registry's first queue is used.
        if (!aQID.isValid()) {
            queue = mMessageQueueRegistry.getFirstQueue();
        } else {
            queue = mMessageQueueRegistry.getQueue(aQID);
        }

        // A missing queue aborts before the map is touched, so no entry is created for the TID.
        if (queue == null) {
            LOG.error("    RegisterTarget: Unknown queue id: {}", aQID);
            throw new CException(CResultCode.UNKNOWN_QUEUE)
                .append("Unknown QueueID ").append(aQID);
        }

        // Built from the resolved TID, so a caller that passed an empty ID gets back the random
        // one.
        final CTargetAddress address = new CTargetAddress(tid, mMyAddress.getNamespaceAddress());

        synchronized (mTargetMap) {
            entry = mTargetMap.get(tid);
            if ((entry != null) && (entry.getTarget() != null)) {
                LOG.warn("    RegisterTarget: Target {} has already been registered.", tid);
                throw new CException(CResultCode.ALREADY_REGISTERED)
                    .append("Target is already registered");
            }

            // An existing entry here holds only pending messages; it is reused so those messages
            // are delivered below.
            if (entry == null) {
                entry = new CTargetEntry(address);
                mTargetMap.put(tid, entry);
            }

            // Bind the queue and target to the CTargetEntry.
            entry.register(aTarget, queue);
        }

        // Notify the target about its registration.
        try {
            // Failures in the target's registration callback are only logged; the target stays in
            // the map and the notifications below are still sent.
            final IMessageLogger logger = mMessageLoggerFactory.createLogger(aTarget);
            aTarget.notifyTargetRegistered(address, queue.getId(), this, mMessageSender, logger);
        } catch (CException e) {
            LOG.error("CException on notifyTargetRegistered for Target {}: Code={}, {}",
                address.toString(), e.getCode(), e);

        } catch (Exception e) {
            LOG.error("CException on notifyTargetRegistered for Target {}: {}",
                address.toString(), e);
        }

        // Announce the new target and send it the start message.
        sendNotifyTargetRegistered(aTarget, queue);
        // The start record is addressed to the new target alone, carries the sender, this
        // registry, the QID and the address, and is sent before the parked messages are handed to
        // the target.
        sendStartTarget(address, queue.getId());

        // Deliver all pending messages.
        entry.processPendingMessages();

        LOG.debug("    {} registered as [{}]", aTarget.getClass().getSimpleName(), address.toString());

        return address;
    }


    private void sendNotifyTargetDeregistered(CTargetAddress aAddress, String aName) {
        // The monitor is triggered even if building or sending the system notification fails
        // afterwards; such errors are logged and not rethrown.
        mTargetMonitor.triggerTargetRemoved(aAddress, aName);

        try {
            // Addressed to the local nano service of the well-known SYSTEM namespace, with this
            // registry as sender.
            final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
            env.setSender(mMyAddress);
            final CRecord rec = CRecordNotifyTargetDeregistered.create();
            CRecordNotifyTargetDeregistered.setAddress(rec, aAddress);
            mMessageSender.sendNotification(env, rec);
        } catch (CException e) {
            LOG.error("Exception on sending message {} for Target {}: {}",
                CRecordNotifyTargetDeregistered.class.getSimpleName(), aAddress.toString(), e);
        }
    }


    private void sendNotifyTargetRegistered(@NotNull ITarget aTarget, @NotNull IMessageQueue aQueue) {
        final CTargetAddress address = aTarget.getAddress();
        final String name = aTarget.getName();
        final String className = aTarget.getClass().getName();
        final String simpleName = aTarget.getClass().getSimpleName();
        final IId queueId = aQueue.getId();

        // Monitor first, then a SYSTEM notification carrying the same address, name, class names
        // and queue ID.
        mTargetMonitor.triggerTargetAdded(address, name, className, simpleName, queueId);

        try {
            final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
            env.setSender(mMyAddress);
            final CRecord rec = CRecordNotifyTargetRegistered.create();
            CRecordNotifyTargetRegistered.setAddress(rec, address);
            CRecordNotifyTargetRegistered.setClassName(rec, className);
            CRecordNotifyTargetRegistered.setSimpleClassName(rec, simpleName);
            CRecordNotifyTargetRegistered.setName(rec, name);
            CRecordNotifyTargetRegistered.setQueueId(rec, queueId);
            mMessageSender.sendNotification(env, rec);
        } catch (CException e) {
            LOG.error("Exception on sending message {} for Target {}: {}",
                CRecordNotifyTargetRegistered.class.getSimpleName(), address, e);
        }
    }


    private void sendStartTarget(CTargetAddress aAddress, IId aQID) {
        // The envelope is built outside the try; only record creation and sending are guarded, and
        // any exception there is only logged.
        final CEnvelope env = CEnvelope.forSingleTarget(aAddress);
        env.setSender(mMyAddress);

        try {
            final CRecord rec = CRecordStartTarget.create();

            // Set services.
            CRecordStartTarget.setMessageSender(rec, mMessageSender);
            CRecordStartTarget.setTargetRegistry(rec, this);

            // Set values.
            CRecordStartTarget.setQid(rec, aQID);
            CRecordStartTarget.setTargetAddress(rec, aAddress);

            mMessageSender.sendNotification(env, rec);
        } catch (Exception e) {
            LOG.error("Exception on message StartTarget for Target {}: {}", aAddress, e);
        }
    }

/*
 * The rest of this interface is simple access methods.
 */
    /**
     * Get the number of target entries.
     * 
     * @return The number of target entries.
     */
    @Override
    public int size() {
        // Counts all entries, including TIDs that only hold pending messages.
        final int size;
        synchronized (mTargetMap) {
            size = mTargetMap.size();
        }
        return size;
    }


    @Override
    @NotNull
    public INamespace getNamespace() {
        // Set by activate and null before it.
        return mNamespace;
    }
}
