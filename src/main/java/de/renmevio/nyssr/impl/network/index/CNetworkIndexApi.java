/*
 * Queues listener add, remove and remove-all requests and sends them as notifications to the
 * cheapest known network index, through a target that is supplied later. Public calls put a
 * request into mListener and then run processListeners, which sends each entry not yet marked
 * transferred once both an index address and a target exist. Index addresses arrive through
 * registerNetworkIndex and are kept in the listener registry under TYPE. activate must run before
 * any other call, because the router and listener registry fields are only set there.
 */
package de.renmevio.nyssr.impl.network.index;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.address.util.CTargetAddressList;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.network.index.INetworkIndex;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexAddAppListener;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexRemoveAllListener;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexRemoveAppListener;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.listener.IListenerRegistry;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CNetworkIndexApi implements INetworkIndex, IInternalNetworkIndex, IService {

    private static final ILogger LOG = CLoggerFactory.getLogger(CNetworkIndexApi.class);

    /**
     * Created once per class load and used only as the key under which index addresses are stored
     * in, and read from, the listener registry.
     */
    private static final UUID TYPE = UUID.randomUUID();

    /**
     * Set membership relies on CDtoAppListener equality, which ignores the transferred flag.
     * Iteration works on a snapshot, so entries added during a send are handled on a later call.
     */
    private final Set<CDtoAppListener> mListener = new CopyOnWriteArraySet<>();

    /**
     * This is null until the target service calls setTarget, and it is reset to null when that
     * service deactivates; while it is null, requests only queue.
     */
    private final AtomicReference<ITarget> mTarget = new AtomicReference<>();

    private IRouter mRouter;

    private IListenerRegistry mListenerRegistry;

    public static void addDependencies(IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRouter.class);
        aDependencyList.add(IListenerRegistry.class);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        mRouter = aServiceRegistry.getService(IRouter.class);
        mListenerRegistry = aServiceRegistry.getService(IListenerRegistry.class);
        aServiceRegistry.registerService(INetworkIndex.class, this);
        aServiceRegistry.registerService(IInternalNetworkIndex.class, this);
    }

    @Override
    public void addApplicationListener(@NotNull CTargetAddress aListener, @Nullable UUID aApplicationId, @Nullable CStringProperties aProperties) {
        CUtilCheck.checkNotNull(aListener, "Missing listener address");
        // Dropping an equal REMOVE entry first lets a removed listener be added again. For
        // example, add(L, id, p), then removeAllListener(L, id, p), then add(L, id, p) leaves only
        // a fresh, unsent ADD entry, which is sent again.
        mListener.remove(new CDtoAppListener(aListener, aApplicationId, aProperties, EAction.REMOVE));
        // If an equal ADD entry is already present, sent or not, add leaves the set unchanged, so
        // a repeated identical call queues nothing new.
        mListener.add(new CDtoAppListener(aListener, aApplicationId, aProperties, EAction.ADD));
        processListeners();
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }

    @Override
    public void deregisterNetworkIndex(CTargetAddress aAddress) {
        CUtilCheck.checkNotNull(aAddress, "Missing address");
        // This only removes the address from the registry; queued entries keep their transferred
        // state.
        mListenerRegistry.removeAddress(TYPE, aAddress);
    }

    @Override
    public CTargetAddress getAddressOfNextNetworkIndex() {
        // Returns null when no index is registered, when the router finds no cheapest node, or
        // when no registered address lies on that node. If several addresses share the cheapest
        // node, the first one the registry returns wins.
        CTargetAddressList targetAddressList = mListenerRegistry.getTargetAddressList(TYPE);
        if (targetAddressList != null) {
            Collection<CNodeAddress> nodeList = targetAddressList.getNodeList();
            CNodeAddress cheapest = mRouter.getCheapestNode(nodeList);
            if (cheapest != null) {
                for (CTargetAddress a : mListenerRegistry.getAddresses(TYPE)) {
                    if (cheapest.equals(a.getNodeAddress())) {
                        return a;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Collection<CTargetAddress> getAddressesOfAllNetworkIndex() {
        return mListenerRegistry.getListenerList(TYPE);
    }

    /**
     * Sends only when an index and a target both exist; otherwise requests stay pending until the
     * next add, remove or registerNetworkIndex. setTarget does not flush pending requests.
     */
    private synchronized void processListeners() {
        CTargetAddress index = getAddressOfNextNetworkIndex();
        ITarget target = mTarget.get();
        if (index != null && target != null) {
            // The method is synchronized so two callers cannot both see an entry as untransferred
            // and send it twice. Entries are visited in insertion order.
            for (CDtoAppListener li : mListener) {
                if (!li.isTransferred()) {
                    if (li.getAction() == EAction.ADD) {
                        try {
                            CEnvelope env = CEnvelope.forSingleTarget(index);
                            CRecord record = CRecordNetworkIndexAddAppListener.create();
                            CRecordNetworkIndexAddAppListener.setListener(record, li.getListener());
                            UUID appId = li.getApplicationId();
                            // Application id and filter are optional record fields and are left
                            // unset when they are null.
                            if (appId != null) {
                                CRecordNetworkIndexAddAppListener.setApplicationId(record, appId);
                            }
                            CStringProperties properties = li.getProperties();
                            if (properties != null) {
                                CRecordNetworkIndexAddAppListener.setFilter(record, properties);
                            }
                            target.sendNotification(env, record);
                            // An entry is marked only after sendNotification returns. On
                            // CException it stays unsent and is retried by the next
                            // processListeners call.
                            li.setTransferred(true);
                        } catch (CException e) {
                            LOG.error(e, "Error adding AppListener to NetworkApi");
                        }
                    } else if (li.getAction() == EAction.REMOVE) {
                        try {
                            CEnvelope env = CEnvelope.forSingleTarget(index);
                            CRecord record = CRecordNetworkIndexRemoveAppListener.create();
                            CRecordNetworkIndexRemoveAppListener.setListener(record, li.getListener());
                            UUID appId = li.getApplicationId();
                            if (appId != null) {
                                CRecordNetworkIndexRemoveAppListener.setApplicationId(record, appId);
                            }
                            CStringProperties properties = li.getProperties();
                            if (properties != null) {
                                CRecordNetworkIndexRemoveAppListener.setFilter(record, properties);
                            }
                            target.sendNotification(env, record);
                            li.setTransferred(true);
                        } catch (CException e) {
                            LOG.error(e, "Error removing AppListener from NetworkApi");
                        }
                    } else if (li.getAction() == EAction.REMOVE_ALL) {
                        try {
                            CEnvelope env = CEnvelope.forSingleTarget(index);
                            // Remove-all records carry only the listener address, since these
                            // entries are built with a null application id and null properties.
                            CRecord record = CRecordNetworkIndexRemoveAllListener.create();
                            CRecordNetworkIndexRemoveAllListener.setListener(record, li.getListener());
                            target.sendNotification(env, record);
                            li.setTransferred(true);
                        } catch (CException e) {
                            LOG.error(e, "Error removing AppListener from NetworkApi");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void registerNetworkIndex(CTargetAddress aAddress) {
        // The index is stored first, so the following processListeners can already route pending
        // requests to it, including requests queued before any index was known.
        mListenerRegistry.addAddress(TYPE, aAddress);
        processListeners();
    }

    @Override
    public void removeAllListener(CTargetAddress aListener) {
        CUtilCheck.checkNotNull(aListener, "Missing listener address");
        // An equal REMOVE_ALL entry already in the set, even one already sent, makes this add a
        // no-op, so a second call for the same listener queues nothing.
        mListener.add(new CDtoAppListener(aListener, null, null, EAction.REMOVE_ALL));
        processListeners();
    }

    @Override
    public void removeAllListener(CTargetAddress aListener, UUID aApplicationId, CStringProperties aProperties) {
        CUtilCheck.checkNotNull(aListener, "Missing listener address");
        // Cancels a matching ADD entry and queues a REMOVE for the same address, application id
        // and properties. The REMOVE is queued even if the ADD was never sent.
        mListener.remove(new CDtoAppListener(aListener, aApplicationId, aProperties, EAction.ADD));
        mListener.add(new CDtoAppListener(aListener, aApplicationId, aProperties, EAction.REMOVE));
        processListeners();
    }

    private void removeNodeId(CNodeAddress aNode) {
        mListenerRegistry.getTargetAddressList(TYPE).removeNode(aNode);
    }

    private void removeTargetAddress(CTargetAddress aAddress) {
        List<CDtoAppListener> toRemove = new ArrayList<>();
        for (CDtoAppListener dto : mListener) {
            if (dto.getListener().equals(aAddress)) {
                toRemove.add(dto);
            }
        }
        mListener.removeAll(toRemove);
    }

    @Override
    public void setTarget(ITarget aTarget) {
        // Replaces the target atomically. Passing null stops further sends but leaves the queue in
        // place.
        mTarget.set(aTarget);
    }

}
