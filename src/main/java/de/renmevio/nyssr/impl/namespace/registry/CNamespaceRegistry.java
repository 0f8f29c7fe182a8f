/*
 * Keeps this node's table from namespace ID to namespace, and announces each registration and
 * removal. Both announcements go out in a fixed order: first to the private namespace monitor
 * service if one is present, then as a notification record through the message sender if one is
 * present, then to each listener added here. Lookups and registration lock the map object itself,
 * while removal relies only on the concurrent map. activate must run first, because it builds the
 * address used by getNodeId and as the sender of every notification record.
 */
package de.renmevio.nyssr.impl.namespace.registry;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.namespace.monitor.IPrivateNamespaceMonitor;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceInternal;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.notification.records.CRecordNotifyNamespaceDeregistered;
import de.renmevio.nyssr.notification.records.CRecordNotifyNamespaceRegistered;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.helper.CRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Namespace store class.
 * <p>
 */
@SuppressWarnings("PlaceholderCountMatchesArgumentCount")
final class CNamespaceRegistry implements INamespaceRegistry, IService {

    /**
     * Logger used for duplicate and missing IDs, failed monitor calls and the debug dump.
     */
    private static final ILogger LOG = CLoggerFactory.getLogger(CNamespaceRegistry.class);
    /**
     * Initial capacity of the namespace map.
     */
    private static final int HASH_MAP_SIZE = 10;

    /** All registered namespaces. */
    private final Map<IId, INamespace> mNamespaces = new ConcurrentHashMap<>(HASH_MAP_SIZE);
    /**
     * Copy-on-write set: each notification loop iterates a snapshot, so listeners may be added or
     * removed meanwhile, and adding the same listener twice keeps one entry.
     */
    private final Set<INamespaceListener> mNamespaceListeners = new CopyOnWriteArraySet<>();
    /**
     * Supplies the kernel configuration, which is read only in activate.
     */
    private final IDependencies mDependencies;
    /**
     * My address.
     */
    private CTargetAddress mMyAddress;

    /**
     * Constructor.
     *
     * @param aDependencies Dependencies container.
     */
    public CNamespaceRegistry(IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        // Combines the well-known namespace registry target ID, the SYSTEM namespace ID and the
        // configured node address; stays null until this runs.
        mMyAddress = new CTargetAddress(CWellKnownTID.NAMESPACE_REGISTRY, CWellKnownNID.SYSTEM, mDependencies.getKernelConfiguration().getNodeAddress());
        aServiceRegistry.registerService(INamespaceRegistry.class, this);
        // Runs after this object is published as INamespaceRegistry, so the registry is already
        // registered when it is handed to CRecordHelper.init.
        CRecordHelper.init(this);
    }

    @Override
    public void addListener(@NotNull INamespaceListener aListener) {
        mNamespaceListeners.add(aListener);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }

    @Override
    public void deregisterNamespace(@NotNull IId aNID) {
        CUtilCheck.checkNotNull(aNID, "Missing Namespace ID");
        // Removal is atomic on the concurrent map and takes no lock on mNamespaces.
        final INamespace ns = mNamespaces.remove(aNID);
        // An unknown ID is only logged; the notifications below still go out, so listeners can see
        // a deregistration for an ID that was never registered.
        if (ns == null) {
            LOG.warn("Namespace {} not found.", aNID);
        } else {
            dump();
        }
        sendNotifyNamespaceRemoved(aNID);
    }

    @Override
    public boolean exist(@Nullable IId aNID) {
        // A null ID yields false without taking the lock.
        boolean result = false;
        if (aNID != null) {
            synchronized (mNamespaces) {
                result = mNamespaces.containsKey(aNID);
            }
        }
        return result;
    }

    @Nullable
    @Override
    public INamespace getNamespace(@NotNull IId aNID) {
        final INamespace ns;
        synchronized (mNamespaces) {
            // Returns null when the ID is not registered.
            ns = mNamespaces.get(aNID);
        }
        return ns;
    }

    @NotNull
    @Override
    public IId[] getNamespaceIDs() {
        final IId result[];
        synchronized (mNamespaces) {
            // The size is read under the lock, and toArray reuses arr when it is large enough or
            // else returns a new array, so the result always holds exactly the keys copied; an
            // empty map gives an empty array.
            final int s = mNamespaces.size();
            IId[] arr = new IId[s];
            arr = mNamespaces.keySet().toArray(arr);
            result = arr;
        }
        return result;
    }

    @NotNull
    @Override
    public INamespace[] getNamespaces() {
        final INamespace result[];
        synchronized (mNamespaces) {
            final int s = mNamespaces.size();
            INamespace[] arr = new INamespace[s];
            // Same copy pattern as getNamespaceIDs; the order follows the map, not the namespaces'
            // sort order.
            arr = mNamespaces.values().toArray(arr);
            result = arr;
        }
        return result;
    }

    @NotNull
    @Override
    public CNodeId getNodeId() {
        // mMyAddress is set only by activate, so calling this earlier dereferences null.
        return mMyAddress.getNodeId();
    }

    @Override
    public void registerNamespace(@NotNull IId aNID, @NotNull INamespace aNamespace) {
        // Lookup and put share one lock, so two callers with the same ID cannot both insert; the
        // second logs an error, keeps the first entry and sends no notification.
        synchronized (mNamespaces) {
            final INamespace ns = mNamespaces.get(aNID);
            if (ns != null) {
                LOG.error("Namespace {} already registered.", aNID);
                return;
            } else {
                mNamespaces.put(aNID, aNamespace);
                // aNamespace must implement INamespaceInternal, or the cast throws after the put
                // has already stored it; notifyRegistered runs while the lock is still held.
                dump();
                ((INamespaceInternal) aNamespace).notifyRegistered();
            }
        }
        // Runs outside the lock, so monitor, message and listener callbacks never hold
        // mNamespaces.
        sendNotifyNamespaceRegistered(aNID);
    }

    @Override
    public void removeListener(@NotNull INamespaceListener aListener) {
        mNamespaceListeners.remove(aListener);
    }

    /**
     * Order: the monitor first, then the notification record, then the listeners in this thread.
     */
    private void sendNotifyNamespaceRemoved(IId aNID) {
        sendRemoveNotificationViaMonitor(aNID);
        sendAsyncRemoveNotification(aNID);
        sendSyncRemoveNotification(aNID);
    }

    private void sendRemoveNotificationViaMonitor(IId aNID) {
        // Looked up on every call through the global service registry; without a monitor this step
        // is skipped, and a CException is logged but does not stop the other notifications.
        final IPrivateNamespaceMonitor monitor = CServiceRegistry.getInstance().getService(IPrivateNamespaceMonitor.class);
        if (monitor != null) {
            try {
                monitor.triggerNamespaceDeregistered(aNID);
            } catch (CException e) {
                LOG.error("Couldn't send Monitor Notification for deregister namespace {}", aNID);
            }
        }
    }

    private void sendSyncRemoveNotification(IId aNID) {
        // Exceptions from each listener are swallowed so that later listeners are still called.
        for (INamespaceListener l : mNamespaceListeners) {
            try {
                l.notifyNamespaceDeregistered(aNID);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private void sendAsyncRemoveNotification(IId aNID) {
        final IMessageSender messageSender = CServiceRegistry.getInstance().getService(IMessageSender.class);
        if (messageSender != null) {
            try {
                // The record is addressed to local nano services of the record type and sent from
                // this registry's address; a CException is dropped without logging.
                final CEnvelope env = CEnvelope.forLocalNanoService(CRecordNotifyNamespaceDeregistered.class);
                env.setSender(mMyAddress);
                final CRecord rec = CRecordNotifyNamespaceDeregistered.create();
                CRecordNotifyNamespaceDeregistered.setNamespace(rec, aNID);
                messageSender.sendNotification(env, rec);
            } catch (CException e) {
                // ignore
            }
        }
    }

    private void sendNotifyNamespaceRegistered(IId aNID) {
        sendAddNotificationViaMonitor(aNID);
        sendAsyncAddNotification(aNID);
        sendSyncAddNotification(aNID);
    }

    /**
     * Exceptions from each listener are swallowed, as on removal.
     */
    private void sendSyncAddNotification(IId aNID) {
        for (INamespaceListener l : mNamespaceListeners) {
            try {
                l.notifyNamespaceRegistered(aNID);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Mirrors sendAsyncRemoveNotification using the registered record type.
     */
    private void sendAsyncAddNotification(IId aNID) {
        final IMessageSender messageSender = CServiceRegistry.getInstance().getService(IMessageSender.class);
        if (messageSender != null) {
            try {
                final CEnvelope env = CEnvelope.forLocalNanoService(CRecordNotifyNamespaceRegistered.class);
                env.setSender(mMyAddress);
                final CRecord rec = CRecordNotifyNamespaceRegistered.create();
                CRecordNotifyNamespaceRegistered.setNamespace(rec, aNID);
                messageSender.sendNotification(env, rec);
            } catch (CException e) {
                // ignore
            }
        }
    }

    private void sendAddNotificationViaMonitor(IId aNID) {
        final IPrivateNamespaceMonitor monitor = CServiceRegistry.getInstance().getService(IPrivateNamespaceMonitor.class);
        if (monitor != null) {
            try {
                monitor.triggerNamespaceRegistered(aNID);
            } catch (CException e) {
                LOG.error("Couldn't send Monitor Notification for register namespace {}", aNID);
            }
        }
    }

    @Override
    public void dump() {

        // The table is built only when debug logging is on, so the periodic dump costs nothing
        // otherwise.
        if (LOG.isDebugEnabled()) {
            final String txt = getDump();
            LOG.debug(txt);
        }
    }

    @NotNull
    @Override
    public String getDump() {

        // The TreeSet sorts by the namespaces' natural order, so every INamespace must be
        // Comparable, and two namespaces that compare equal appear only once; the values are read
        // from the concurrent map without taking the lock.
        final TreeSet<INamespace> namespaces = new TreeSet<>(mNamespaces.values());
        final StringBuilder sb = new StringBuilder(1000);
        sb.append(CUtilString.LINE_CRLF);
        sb.append("| Namespaces ").append(CNodeId.getLocal()).append("\n");
        sb.append("| NID                           Description                   Targets  Nanos Queues MsgHandled\n");
        for (INamespace ns : namespaces) {
            sb.append("| ");
            // %-30.30s left-aligns within 30 characters and cuts longer text, so a 35-character ID
            // shows only its first 30.
            sb.append(String.format("%-30.30s", ns.getNID()));
            sb.append(String.format("%-30.30s", ns.getDescription()));
            // %7.7s right-aligns within 7 characters; a count of 12 becomes five spaces followed
            // by 12.
            sb.append(String.format("%7.7s", ns.getTargetRegistry().size()));
            sb.append(String.format("%7.7s", ns.getNanoServiceRegistry().size()));
            sb.append(String.format("%7.7s", ns.getMessageQueueRegistry().size()));
            // The handled-message count gets an 11-character right-aligned column.
            sb.append(String.format("%11.11s", ns.getMessageCountHandled()));
            sb.append("\n");
        }
        sb.append(CUtilString.LINE_CRLF);
        return sb.toString();
    }

}
