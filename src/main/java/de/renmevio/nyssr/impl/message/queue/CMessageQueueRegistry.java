/*
 * Keeps the queues of one namespace in insertion order. It creates and starts CAsyncMessageQueue
 * instances, dismisses them on delete or deactivate, and tells observer addresses about each queue
 * created or deleted. The queue map and the observer set each use their own object as lock. Each
 * method holds a lock only while it reads or changes the map or set, and starts, dismisses or
 * notifies after releasing it. Observers learn the existing queue ids from registerQueueObserver
 * and later changes from CRecordNotifyQueueRegistered and CRecordNotifyQueueDeregistered records.
 */
package de.renmevio.nyssr.impl.message.queue;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.message.IPostMan;
import de.renmevio.nyssr.message.queue.IMessageQueue;
import de.renmevio.nyssr.message.queue.IMessageQueueRegistry;
import de.renmevio.nyssr.message.queue.records.CRecordGetQueueInfo;
import de.renmevio.nyssr.message.queue.records.CRecordNotifyQueueDeregistered;
import de.renmevio.nyssr.message.queue.records.CRecordNotifyQueueRegistered;
import de.renmevio.nyssr.record.CRecord;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The message queues of one namespace. The first queue created is the namespace's main queue.
 * Observers get a notification for each queue created or deleted.
 */
final class CMessageQueueRegistry implements IMessageQueueRegistry {
    private static final ILogger LOG = CLoggerFactory.getLogger(CMessageQueueRegistry.class);

    private final IId mNamespaceId;
    private final IPostMan mPostMan;
    private final IMessageSender mMessageSender;
    /**
     * Insertion order decides which queue getFirstQueue returns; only createAndStartAsyncQueue
     * adds entries.
     */
    private final Map<IId, IMessageQueue> mQueues = new LinkedHashMap<>();
    /**
     * This is a set, so registering an address twice still yields one notification per change.
     */
    private final Set<CTargetAddress> mObservers = new LinkedHashSet<>();

    CMessageQueueRegistry(@NotNull IId aNamespaceId, @NotNull IPostMan aPostMan, IMessageSender aMessageSender) {
        mNamespaceId = aNamespaceId;
        mPostMan = aPostMan;
        mMessageSender = aMessageSender;
    }

    @Override
    @NotNull
    public IMessageQueue createAndStartAsyncQueue(@NotNull IId aId, @NotNull String aDescription, int aThreadPriority) throws CException {
        final IMessageQueue queue;
        // Check and put share one lock, so two callers with the same id cannot both create a
        // queue; the second one gets error 2010.
        synchronized (mQueues) {
            if (mQueues.containsKey(aId)) {
                throw new CException(2010).append("Queue exists already: ").append(aId);
            }
            queue = new CAsyncMessageQueue(aId, aDescription, aThreadPriority, mPostMan, mMessageSender);
            mQueues.put(aId, queue);
        }
        // Starting and notifying run outside the lock, so a concurrent getQueue can already return
        // the queue before its thread runs.
        queue.start();
        notifyObservers(CRecordNotifyQueueRegistered.create(), aId, true);
        return queue;
    }

    @Override
    public void deactivate() {
        final IMessageQueue[] queues;
        synchronized (mQueues) {
            // The queues are copied and the map cleared under the lock, then dismissed outside it;
            // no observer is notified here.
            queues = mQueues.values().toArray(new IMessageQueue[0]);
            mQueues.clear();
        }
        for (IMessageQueue queue : queues) {
            // dismiss only flags the queue and interrupts its thread; it does not wait for the
            // thread to end.
            queue.dismiss();
        }
    }

    @Override
    public void deleteQueue(@NotNull IId aId) throws CException {
        final IMessageQueue queue;
        synchronized (mQueues) {
            queue = mQueues.remove(aId);
        }
        // An unknown id fails with 2011, the same code getQueueEx uses.
        if (queue == null) {
            throw new CException(2011).append("Unknown queue: ").append(aId);
        }
        // Observers are told only after the queue has been dismissed.
        queue.dismiss();
        notifyObservers(CRecordNotifyQueueDeregistered.create(), aId, false);
    }

    @Override
    public void deregisterQueueObserver(@NotNull CTargetAddress aTargetAddress) {
        synchronized (mObservers) {
            // Removing an address that was never registered has no effect.
            mObservers.remove(aTargetAddress);
        }
    }

    @Override
    @Nullable
    public IMessageQueue getFirstQueue() {
        synchronized (mQueues) {
            // E.g. after creating A and B and deleting A, B is returned; the result is null when
            // no queue exists.
            return mQueues.isEmpty() ? null : mQueues.values().iterator().next();
        }
    }

    @Override
    @Nullable
    public IMessageQueue getQueue(@NotNull IId aId) {
        synchronized (mQueues) {
            return mQueues.get(aId);
        }
    }

    @Override
    @NotNull
    public IMessageQueue getQueueEx(@NotNull IId aId) throws CException {
        final IMessageQueue queue = getQueue(aId);
        if (queue == null) {
            throw new CException(2011).append("Unknown queue: ").append(aId);
        }
        return queue;
    }

    @Override
    public IId @NotNull [] getQueueIdArray() {
        synchronized (mQueues) {
            // The array is a snapshot: later creates or deletes do not change it.
            return mQueues.keySet().toArray(new IId[0]);
        }
    }

    @Override
    @NotNull
    public IId getNamespaceId() {
        return mNamespaceId;
    }

    @Override
    public void getQueueInfo(@NotNull IId aQid, @NotNull CRecord aInfo) throws CException {
        final IMessageQueue queue = getQueue(aQid);
        CRecordGetQueueInfo.setQid(aInfo, aQid);
        CRecordGetQueueInfo.setExist(aInfo, queue != null);
        if (queue != null) {
            // Every queue in this registry is asynchronous, so isSync is always false. For an
            // unknown id, only qid and exist=false are set.
            CRecordGetQueueInfo.setIsSync(aInfo, false);
            CRecordGetQueueInfo.setThreadName(aInfo, queue.getThread().getName());
            CRecordGetQueueInfo.setThreadPriority(aInfo, queue.getThread().getPriority());
        }
    }

    @Override
    public IId @NotNull [] registerQueueObserver(@NotNull CTargetAddress aTargetAddress) {
        synchronized (mObservers) {
            mObservers.add(aTargetAddress);
        }
        // The address is added before the ids are read. A queue created concurrently therefore
        // appears in this array, in a notification, or in both, but is never missed.
        return getQueueIdArray();
    }

    @Override
    public int size() {
        synchronized (mQueues) {
            return mQueues.size();
        }
    }

    private void notifyObservers(@NotNull CRecord aRecord, @NotNull IId aQid, boolean aRegistered) {
        final CTargetAddress[] observers;
        synchronized (mObservers) {
            // The copy lets the sends happen without holding the lock.
            observers = mObservers.toArray(new CTargetAddress[0]);
        }
        for (CTargetAddress observer : observers) {
            try {
                if (aRegistered) {
                    // The same record object is filled and sent to each observer in turn.
                    CRecordNotifyQueueRegistered.setQueueId(aRecord, aQid);
                } else {
                    CRecordNotifyQueueDeregistered.setQueueId(aRecord, aQid);
                }
                mMessageSender.sendNotification(CEnvelope.forSingleTarget(observer), aRecord);
            } catch (CException e) {
                // A failing observer is logged, and the rest are still notified.
                LOG.error(e, "Can't notify queue observer {}", observer);
            }
        }
    }
}
