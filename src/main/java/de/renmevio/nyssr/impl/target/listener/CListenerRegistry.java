/*
 * Keeps a list of listener target addresses for each requester UUID and delivers messages to them
 * through the message sender. activate must run before any other method, because it sets the node
 * address and sender and creates the map that every other method reads. After that it registers
 * the instance as IListenerRegistry. Listeners are added and removed per requester. They are
 * dropped across all requesters when a target, node or local namespace goes away, and a listener
 * is also removed when a send to it fails.
 */
package de.renmevio.nyssr.impl.target.listener;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.address.util.CTargetAddressList;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.listener.IListenerRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CListenerRegistry implements IListenerRegistry, IService {

    private static final ILogger LOG = CLoggerFactory.getLogger(CListenerRegistry.class);

    /**
     * Separate logger used for listener additions, local namespace removal and send failures.
     */
    private static final ILogger LOG_ONLY_LOCAL = CLoggerFactory.getLogger("onlylocal");

    /**
     * Predefined capacity definition
     */
    private static final int HASH_MAP_SIZE = 400;

    /**
     * Created in activate. A ConcurrentHashMap lets lookups and inserts from several threads work
     * without outside locking; each value holds the listeners of one requester.
     */
    private Map<UUID, CTargetAddressList> mAddresses;

    /**
     * Sender address put on outgoing notifications; built from the well-known listener registry
     * and system IDs on this node.
     */
    private CTargetAddress mAddress;

    /**
     * This node's address, used to filter only-local messages and passed along on namespace
     * removal.
     */
    private CNodeAddress mNodeAddress;

    private IMessageSender mMessageSender;

    /**
     * Declares the services that activate looks up.
     */
    public static void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(IMessageSender.class);
    }

    @Override public void activate(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        LOG.debug("Activate {}", getClass().getSimpleName());
        final IKernelConfiguration kernelConfiguration = aServiceRegistry.getService(IKernelConfiguration.class);
        // This is only an assert; with assertions off, a missing configuration shows up as a
        // NullPointerException on the next line.
        assert kernelConfiguration != null;

        mNodeAddress = kernelConfiguration.getNodeAddress();
        mMessageSender = aServiceRegistry.getService(IMessageSender.class);
        mAddresses = new ConcurrentHashMap<>(HASH_MAP_SIZE);
        mAddress = new CTargetAddress(CWellKnownTID.LISTENER_REGISTRY, CWellKnownNID.SYSTEM, mNodeAddress);

        // Registration comes last, so other services see the registry only after all fields are
        // set.
        aServiceRegistry.registerService(IListenerRegistry.class, this);
    }

    @Override
    public boolean addAddress(final @NotNull UUID aRequesterId, final @NotNull CTargetAddress aListener) {
        // Get, then putIfAbsent. If two threads create a list for the same new requester, only one
        // list is stored and the other thread switches to it, so no listener is lost.
        CTargetAddressList list = mAddresses.get(aRequesterId);
        if (list == null) {
            list = new CTargetAddressList(aRequesterId.toString());
            final CTargetAddressList existing = mAddresses.putIfAbsent(aRequesterId, list);
            if (existing != null) {
                list = existing;
            }
        }
        // Returns what the list reports and logs only when it reports an addition.
        final boolean result = list.add(aListener);
        if (result) {
            LOG_ONLY_LOCAL.debug("Listener added: Type={}, Listener={}", aRequesterId, aListener);
        }
        return result;
    }

    @Override
    public @NotNull CTargetAddress[] clear(final @NotNull UUID aRequesterId) {
        // Removes the whole entry; an unknown requester gives an empty array, never null.
        final CTargetAddressList removed = mAddresses.remove(aRequesterId);
        return removed == null
            ? new CTargetAddress[0]
            : removed.getArray();
    }

    /**
     * Only deregisters; the sender is cleared by the separate no-argument deactivate, which is not
     * called here.
     */
    @Override public void deactivate(final @NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }

    public void deactivate() {
        mMessageSender = null;
    }

    /**
     * An unknown requester gives an empty array rather than null, like the empty list in
     * getListenerList and zero in getNumberOfListener.
     */
    @Override public @NotNull CTargetAddress[] getAddresses(final @NotNull UUID aRequesterId) {
        final CTargetAddressList list = mAddresses.get(aRequesterId);
        return list == null
            ? new CTargetAddress[0]
            : list.getArray();
    }

    @Override
    public @NotNull Collection<CTargetAddress> getListenerList(final @NotNull UUID aRequesterId) {
        final CTargetAddressList list = mAddresses.get(aRequesterId);
        return list == null
                ? new ArrayList<>()
                : list.getList();
    }

    @Override
    public int getNumberOfListener(final @NotNull UUID aRequesterId) {
        final CTargetAddressList list = mAddresses.get(aRequesterId);
        return list == null
                ? 0
                : list.size();
    }

    @Override
    public @Nullable CTargetAddressList getTargetAddressList(@NotNull UUID aRequesterId) {
        // Unlike the other getters, this returns null for an unknown requester and returns the
        // stored list object itself.
        return mAddresses.get(aRequesterId);
    }

    @Override
    public boolean hasAddress(final @NotNull UUID aRequesterId, final @NotNull CTargetAddress aAddress) {
        final CTargetAddressList list = mAddresses.get(aRequesterId);
        if (list != null) {
            return list.contains(aAddress);
        } else {
            return false;
        }
    }

    @Override public void notifyLocalNamespaceRemoved(final @NotNull IId aNID) {
        LOG_ONLY_LOCAL.debug("Remove local Namespace {}.", aNID);
        for (CTargetAddressList list : mAddresses.values()) {
            list.removeNamespace(aNID, mNodeAddress);
        }
    }

    @Override public void notifyNodeRemoved(final @NotNull CNodeAddress aNode) {
        // These removals leave requester entries in the map even when their lists become empty.
        for (CTargetAddressList list : mAddresses.values()) {
            list.removeNode(aNode);
        }
    }

    @Override public void notifyTargetRemoved(final @NotNull CTargetAddress aAddress) {
        LOG.debug("Remove Target {}.", aAddress);
        for (CTargetAddressList list : mAddresses.values()) {
            list.remove(aAddress);
        }
    }

    @Override
    public boolean removeAddress(final @NotNull UUID aRequesterId, final @NotNull CTargetAddress aListener) {
        final CTargetAddressList list = mAddresses.get(aRequesterId);
        // False both when the requester is unknown and when the list reports no removal.
        return list != null && list.remove(aListener);
    }

    /**
     * Delivers one message to each listener of the requester. Requests go out through send with
     * their sender unchanged; notifications get this registry as sender and go through
     * sendNotification. Listeners whose send throws CException are collected and removed after the
     * loop, so the list is not changed while it is being iterated.
     */
    private void send(final @NotNull UUID aRequesterId, final @NotNull CMessage aMsg, boolean aIsRequest) {
        final CTargetAddressList list = mAddresses.get(aRequesterId);
        if (list == null) {
            return;
        }

        final CEnvelope env = aMsg.getEnvelope();
        List<CTargetAddress> removeList = null;
        int number = 0;
        for (CTargetAddress listener : list) {
            // Only-local messages skip listeners on other nodes, and skipped listeners do not
            // advance number.
            if (env.isOnlyLocal()) {
                final CNodeAddress nodeAddress = listener.getNodeAddress();
                if (!nodeAddress.equals(mNodeAddress)) {
                    continue;
                }
            }

            final CMessage msg;
            // The receiver is set per send, so every listener but the last gets its own copy and
            // the last reuses aMsg. With three listeners, sends 0 and 1 use copies and send 2 uses
            // aMsg, which then carries that receiver for the caller. If a listener was skipped,
            // number never reaches size minus one, so every send uses a copy.
            if (number < list.size() - 1) {
                msg = new CMessage(aMsg);
            } else {
                msg = aMsg;
            }
            msg.getEnvelope().setReceiver(listener);

            try {
                if (aIsRequest) {
                    mMessageSender.send(msg);
                } else {
                    // Send internal notification
                    msg.getEnvelope().setSender(mAddress);
                    mMessageSender.sendNotification(msg);
                }
            } catch (CException e) {
                final String s = aIsRequest
                        ? "request"
                        : "notification";
                LOG_ONLY_LOCAL.warn("Could not send {}: {}", s, e.getMessage());
                LOG.debug("Remove Listener {} from list {}.", listener, aRequesterId);
                if (removeList == null) {
                    removeList = new ArrayList<>();
                }
                removeList.add(listener);
            }
            number++;
        }
        // Failed listeners are removed from the stored list, so later sends no longer reach them.
        if (removeList != null) {
            list.removeAll(removeList);
        }
    }

    @Override
    public void sendNotification(final @NotNull UUID aRequesterId, final @NotNull CMessage aNotification) {
        send(aRequesterId, aNotification, false);
    }

    @Override
    public void sendRequest(final @NotNull UUID aRequesterId, final @NotNull CMessage aRequest) {
        send(aRequesterId, aRequest, true);
    }

}
