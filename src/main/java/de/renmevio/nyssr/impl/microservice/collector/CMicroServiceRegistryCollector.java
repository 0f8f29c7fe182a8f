package de.renmevio.nyssr.impl.microservice.collector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.microservice.collector.target.IMicroServiceCollectorTarget;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.IMicroServiceTransportHandler;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.microservice.registry.records.CRecordForwardToMicroServiceInstance;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.CRecordPrinter;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

/**
 * collects known MicroService Registries and forwards MicroService messages to them
 */
class CMicroServiceRegistryCollector implements IService, IMicroServiceRegistryCollector, IPrivateMicroServiceRegistryCollector, IMicroServiceTransportHandler {

    private static final ILogger LOG = CLoggerFactory.getLogger(CMicroServiceRegistryCollector.class);
    private static final ILogger LOG_COL = CLoggerFactory.getLogger("microservice.collector");

    private final IDependencies mDependencies;

    /**
     * Known registry addresses. A HashSet, so adding the same address twice keeps a single entry.
     */
    private final Set<CTargetAddress> mMicroServiceRegistries = new HashSet<>();

    /**
     * Messages held back by handleMessage while no registry is known. addRegistry replays them
     * oldest first.
     */
    private final LinkedList<CMessage> mPendingMessages = new LinkedList<>();

    /**
     * Read and written without a lock. Null means no network target, so pending messages stay
     * queued and forwarding throws.
     */
    private final AtomicReference<IMicroServiceCollectorTarget> mTarget = new AtomicReference<>();


    CMicroServiceRegistryCollector(@NotNull final IDependencies aDependencies) {
        mDependencies = aDependencies;
    }


    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) {
        // The one instance serves all three interfaces, so every lookup reaches the same registry
        // set and queue.
        aServiceRegistry.registerService(IMicroServiceRegistryCollector.class, this);
        aServiceRegistry.registerService(IPrivateMicroServiceRegistryCollector.class, this);
        aServiceRegistry.registerService(IMicroServiceTransportHandler.class, this);
    }


    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }


    /**
     * add a new Microservice Registry to the list
     * and send pending messages to it, if a target is set
     *
     * @param aRegistry new Node Address to a MicroServiceRegistry
     */
    @Override
    public void addRegistry(@NotNull final CTargetAddress aRegistry) {
        LOG_COL.info("MicroService Registry detected at {}", aRegistry.getNodeId());
        // The registry is recorded even when no target is set, so getNextAddress can return it at
        // once.
        synchronized (mMicroServiceRegistries) {
            mMicroServiceRegistries.add(aRegistry);
        }

        //send pending messages
        IMicroServiceCollectorTarget target = mTarget.get();
        // Without a target, queued messages are not sent here; they wait for a later addRegistry
        // call.
        if (target != null) {
            synchronized (mPendingMessages) {
                while (!mPendingMessages.isEmpty()) {
                    // Peek at the head and remove it only after send returns, so a message whose
                    // send throws stays at the front.
                    CMessage msg = mPendingMessages.getFirst();
                    try {
                        // Every pending message goes to the newly added registry, not to one
                        // chosen by getNextAddress.
                        msg.getEnvelope().getReceivers().push(aRegistry);
                        mDependencies.getMessageSender().send(msg);
                        mPendingMessages.removeFirst();
                    }
                    catch (CException aE) {
                        LOG.error(aE, "Error sending Message to MicroServiceRegistry {}", aRegistry);
                        break;
                    }
                }
            }
        }
        dump();
    }


    /**
     * forward Message to external MicroService Registry
     *
     * @param aId           ID of MicroService
     * @param aMessage      message to send
     * @param aNodeAddress  a known receiver address to MicroService Registry
     *
     * @throws CException if no target is set or sending fails
     */
    public void forwardToMicroService(@NotNull final IId aId, @NotNull final CMessage aMessage, @NotNull final CNodeAddress aNodeAddress) throws CException {
        // Completes the envelope addresses before the message is embedded in the forward record.
        aMessage.getEnvelope().ensureCompleteAddresses();
        //forward message to other MicroServiceRegistry
        CRecord rec = CRecordForwardToMicroServiceInstance.create();
        CRecordForwardToMicroServiceInstance.setMicroServiceId(rec, aId);
        CRecordForwardToMicroServiceInstance.setMessage(rec, aMessage);

        LOG_COL.debug("Forward to external MicroServiceRegistry: ID={}, RecordId={}, Sender={}",
            aId, aMessage.getRecord().getId(), aMessage.getEnvelope().getSender());

        // Throws CException(5) when no target is set.
        sendToExternalRegistry(rec, aNodeAddress);
    }


    @NotNull
    @Override
    public Collection<CTargetAddress> getAddresses() {
        // Returns a copy, so callers can iterate without holding the lock.
        synchronized (mMicroServiceRegistries) {
            return new ArrayList<>(mMicroServiceRegistries);
        }
    }


    /**
     * get the next address to a known Microservice Registry for calling a MicroService
     * Result depends on count of known MicroService Registries:
     * 0 -> null
     * 1 -> this known MicroService Registry
     * >1 -> cheapest MicroService Registry as chosen by the router
     *
     * @return the address of a MicroService Registry or null
     */
    @Override
    public CTargetAddress getNextAddress() {
        CTargetAddress registry;
        synchronized (mMicroServiceRegistries) {
            switch (mMicroServiceRegistries.size()) {
                case 0:
                    registry = null;
                    break;
                case 1:
                    registry = mMicroServiceRegistries.iterator().next();
                    break;
                default: {
                    // With two or more registries the router picks among all of them by cost.
                    registry = mDependencies.getRouter().getCheapestAddress(mMicroServiceRegistries);
                    break;
                }
            }
        }
        LOG_COL.info("MicroService Registry requested: {}", registry == null ? "null" : registry.getNodeId());
        return registry;
    }


    private void logRemoved(@NotNull final CNodeAddress aNode){
        LOG_COL.info("MicroService Registry removed: {}", aNode);
    }


    @Override
    public void notifyNodeRemoved(@NotNull final CNodeAddress aNode) {
        // Removes every entry on the node, since several target addresses may share one node
        // address; logs once per removed entry.
        synchronized (mMicroServiceRegistries) {
            Iterator<CTargetAddress> it = mMicroServiceRegistries.iterator();
            while (it.hasNext()) {
                CTargetAddress registry = it.next();
                if (registry.getNodeAddress().equals(aNode)) {
                    logRemoved(aNode);
                    it.remove();
                }
            }
        }
    }


    @Override
    public boolean removeRegistry(@NotNull final CTargetAddress aRegistry) {
        boolean removed;
        synchronized (mMicroServiceRegistries) {
            // False for an unknown address; then nothing is logged or dumped.
            removed = mMicroServiceRegistries.remove(aRegistry);
        }
        if (removed) {
            logRemoved(aRegistry.getNodeAddress());
            dump();
        }
        return removed;
    }


    private void sendToExternalRegistry(@NotNull final CRecord aRecord, @NotNull final CNodeAddress aNodeAddress) throws CException {
        IMicroServiceCollectorTarget target = mTarget.get();
        if (target != null) {
            target.sendToRegistry(aNodeAddress, aRecord);
        }
        else {
            // Error code 5; forwardToMicroService passes this on to its caller.
            throw new CException(CResultCode.NOT_FOUND).append("No Target to send Message found");
        }
    }


    @Override
    public void setTarget(final IMicroServiceCollectorTarget aTarget) {
        mTarget.set(aTarget);
    }


    private void dump() {
        // Building the dump is skipped unless debug logging is enabled.
        if (LOG.isDebugEnabled()) {
            LOG.debug(getDump());
        }
    }


    @Override
    public String getDump() {
        StringBuilder sb = new StringBuilder(2000);
        sb.append(CUtilString.LINE_CRLF);
        sb.append("| MicroServiceRegistries:\n");
        synchronized (mMicroServiceRegistries) {
            if (mMicroServiceRegistries.size() == 0) {
                sb.append("    ---\n");
            }
            else {
                for (CTargetAddress reg : mMicroServiceRegistries) {
                    sb.append("|     ").append(reg).append("\n");
                }
            }
        }
        int count;
        // The count and the messages are read under the queue's lock.
        synchronized (mPendingMessages) {
            count = mPendingMessages.size();
            sb.append("| Pending Messages: ").append(count).append("\n");
            for (CMessage msg : mPendingMessages) {
                sb.append("|     ").append(new CRecordPrinter(msg.getRecord()).printShort()).append("\n");
            }
        }
        sb.append(CUtilString.LINE_CRLF);
        return sb.toString();
    }


    /**
     * handle MicroService Messages by Addresses.
     * <ol>
     *  <li>Messages without valid MicroService ID: ignore them for the next Handlers</li>
     *  <li>No known Registry: defer the Message until a Registry is added</li>
     *  <li>Otherwise: add the next known Registry as receiver</li>
     * </ol>
     * @param aMessage the message to handle
     * @return true if the message was deferred, false otherwise
     */
    public boolean handleMessage(@NotNull final CMessage aMessage) {
        IId microServiceId = aMessage.getEnvelope().getMicroServiceId();
        // A message without a valid microservice ID is left to the next handlers.
        if (!CIdFactory.isValid(microServiceId)) {
            return false;
        }
        CTargetAddress nextAddress;
        synchronized (mPendingMessages) {
            nextAddress = getNextAddress();

            if (nextAddress == null) {
                // Returning true tells the caller the message is held here; addRegistry sends it once
                // a registry and a target exist.
                mPendingMessages.add(aMessage);
                return true;
            }
        }
        // Adds the chosen registry to the envelope's receivers. False lets the message pass on.
        aMessage.getEnvelope().getReceivers().push(nextAddress);
        return false;
    }
}
