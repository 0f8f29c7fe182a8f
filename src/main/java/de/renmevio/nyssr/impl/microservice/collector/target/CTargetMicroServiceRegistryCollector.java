/*
 * Tracks the micro service registries announced by created and deleted broadcasts, stores their
 * addresses in the private collector and republishes each change as a local notification. activate
 * installs the handlers and sets the SYSTEM namespace. The start record has to arrive after that,
 * because its handler uses that namespace. It hands this target to the private collector,
 * subscribes to the observed records and adds the "msc" command. When alternate routing is on and
 * a neighbouring client node appears, all known registry addresses are rebroadcast to it. The
 * private collector uses sendToRegistry to reach registries by target address or by node.
 */
package de.renmevio.nyssr.impl.microservice.collector.target;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.cli.records.CRecordCliAddHandler;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.kernel.configuration.ETypeOfNode;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.microservice.registry.broadcast.records.CRecordBroadcastMicroServiceRegistryCreated;
import de.renmevio.nyssr.microservice.registry.broadcast.records.CRecordBroadcastMicroServiceRegistryDeleted;
import de.renmevio.nyssr.microservice.registry.records.CRecordForwardToMicroServiceInstance;
import de.renmevio.nyssr.microservice.registry.records.CRecordNotifyMicroServiceRegistryCreated;
import de.renmevio.nyssr.microservice.registry.records.CRecordNotifyMicroServiceRegistryDeleted;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeAdded;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilEnum;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Target that collects the addresses of the micro service registries announced by broadcasts and
 * notifies about registries being created or deleted.
 */
class CTargetMicroServiceRegistryCollector extends CTarget implements IService, IMicroServiceCollectorTarget {
    /**
     * Records this target subscribes to in asyncStartTarget; each has a handler installed in
     * activate, the node-added one only under alternate routing.
     */
    private static final IId[] OBSERVED =  {
            CRecordBroadcastMicroServiceRegistryCreated.ID,
            CRecordBroadcastMicroServiceRegistryDeleted.ID,
            CRecordNotifyRemoteNodeAdded.ID,
            CRecordNotifyRemoteNodeRemoved.ID};
    private static final String COMMAND = "msc";
    private static final String COMMAND_HELP = "Show the status of the micro service collector";

    /**
     * Null until activate fills it from the SYSTEM namespace; asyncStartTarget dereferences it, so
     * the start record must come after activation.
     */
    private INamespace mNamespace;
    private final IDependencies mDependencies;

    CTargetMicroServiceRegistryCollector(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Most handlers return false for answers and mark requests successful and return true; the
        // forwarding handler does the opposite.
        addMessageHandler(CRecordStartTarget.ID                             , this::asyncStartTarget);
        addMessageHandler(CRecordBroadcastMicroServiceRegistryCreated.ID    , this::asyncBroadcastMicroServiceRegistryCreated);
        addMessageHandler(CRecordBroadcastMicroServiceRegistryDeleted.ID    , this::asyncBroadcastMicroServiceRegistryDeleted);
        addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID                 , this::asyncNotifyRemoteNodeRemoved);
        // Without alternate routing no node-added handler exists, so new client nodes never get
        // the known registries replayed to them.
        if (mDependencies.getClientHandlingService().isAlternateRoutingEnabled()) {
            addMessageHandler(CRecordNotifyRemoteNodeAdded.ID, this::asyncNotifyRemoteNodeAdded);
        }
        addMessageHandler(CRecordForwardToMicroServiceInstance.ID           , this::asyncForwardToMicroServiceInstance);
        addMessageHandler(CRecordCliHandle.ID                               , this::asyncCliHandle);
        mNamespace = mDependencies.getNamespaceFactory().getNamespace(CWellKnownNID.SYSTEM);
        mNamespace.getTargetRegistry().registerTarget(this);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        // Gives the private collector this target so it can send through sendToRegistry and
        // sendNotification.
        mDependencies.getPrivateMicroServiceRegistryCollector().setTarget(this);
        CTargetAddress address = this.getAddress();
        INanoServiceRegistry sr = mNamespace.getNanoServiceRegistry();
        // The created notification needs its nano service before the helper observes it or its
        // record starter adds it; otherwise it is sent back and the helper never learns the registry.
        sr.addNanoService(CRecordNotifyMicroServiceRegistryCreated.class);
        sr.addObservers(OBSERVED, address, true);
        // Registers the "msc" command so that asyncCliHandle later receives it.
        sendAddCli();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncBroadcastMicroServiceRegistryCreated(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        // The default is null, so a broadcast carrying no address fails the check before the
        // collector is touched.
        CTargetAddress address = CRecordBroadcastMicroServiceRegistryCreated.getMicroServiceAddress(aRecord, null);
        CUtilCheck.checkNotNull(address, "Address is null");
        mDependencies.getPrivateMicroServiceRegistryCollector().addRegistry(address);
        // The created notification goes out for every broadcast, whatever addRegistry does with an
        // address it already holds.
        sendNotifyCreated(address);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncBroadcastMicroServiceRegistryDeleted(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        CTargetAddress address = CRecordBroadcastMicroServiceRegistryDeleted.getMicroServiceAddress(aRecord, null);
        CUtilCheck.checkNotNull(address, "Address is null");
        // Deletion is only announced when the collector really held the address, so an unknown or
        // repeated deletion broadcast produces no notification.
        boolean removed = mDependencies.getPrivateMicroServiceRegistryCollector().removeRegistry(address);
        if (removed) {
            sendNotifyDeleted(address);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncForwardToMicroServiceInstance(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // answers are consumed, requests are left unhandled
        if(aEnvelope.isAnswer()) return true;
        return false;
    }

    private boolean asyncNotifyRemoteNodeAdded(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        String type = CRecordNotifyRemoteNodeAdded.getType(aRecord, null);
        // A missing or unparsable type becomes UNKNOWN, so only a type that parses to CLIENT leads
        // on to the replay.
        ETypeOfNode typeOfNode = CUtilEnum.fromString(ETypeOfNode.class, type, ETypeOfNode.UNKNOWN);
        if (ETypeOfNode.CLIENT.equals(typeOfNode)) {
            CNodeAddress node = CRecordNotifyRemoteNodeAdded.getRemoteNode(aRecord, null);
            CUtilCheck.checkNotNull(node, "Node Address missing");
            // Only direct neighbours receive the replay; client nodes reached over other hops get
            // nothing here.
            if (mDependencies.getRouter().isNeighbor(node)) {
                sendRegistryCreated(node);
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNotifyRemoteNodeRemoved(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) return false;
        CNodeAddress node = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord, null);
        CUtilCheck.checkNotNull(node, "Node Address missing");
        // The private collector decides what to drop for the vanished node; no notification is
        // sent from here.
        mDependencies.getPrivateMicroServiceRegistryCollector().notifyNodeRemoved(node);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncCliHandle(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) return false;
        // The default is the empty string, so a missing command never matches, and the comparison
        // ignores case, so "MSC" also prints the dump.
        String command = CRecordCliHandle.getCommand(aRecord, "");
        if (COMMAND.equalsIgnoreCase(command)) {
            String s = mDependencies.getPrivateMicroServiceRegistryCollector().getDump();
            // The dump goes to standard output on this node, not back to the caller.
            System.out.println(s);
        }
        // Success is set for every command, including ones belonging to other handlers.
        aEnvelope.setResultSuccess();
        return true;
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        deregisterTarget();
    }

    @Override
    public void sendToRegistry(@NotNull CTargetAddress aAddressOfMicroServiceRegistry, @NotNull CRecord aRecord) throws CException {
        // Addressed to exactly one registry target, sent as a request.
        CEnvelope env = CEnvelope.forSingleTarget(aAddressOfMicroServiceRegistry);
        sendRequest(env, aRecord);
    }

    @Override
    public void sendToRegistry(@NotNull CNodeAddress aNodeAddressOfOtherSegment, @NotNull CRecord aRecord) throws CException {
        // Goes to the SYSTEM nano service of the given node, since only the node of the other
        // segment is known.
        CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, aNodeAddressOfOtherSegment);
        sendRequest(env, aRecord);
    }

    private void sendNotifyCreated(CTargetAddress aAddress) throws CException {
        // The notification envelope gets no explicit destination; sendNotification decides where
        // it goes.
        CEnvelope env = new CEnvelope();
        CRecord rec = CRecordNotifyMicroServiceRegistryCreated.create();
        CRecordNotifyMicroServiceRegistryCreated.setMicroServiceRegistryAddress(rec, aAddress);
        sendNotification(env, rec);
    }

    private void sendNotifyDeleted(CTargetAddress aAddress) throws CException {
        CEnvelope env = new CEnvelope();
        CRecord rec = CRecordNotifyMicroServiceRegistryDeleted.create();
        CRecordNotifyMicroServiceRegistryDeleted.setMicroServiceRegistryAddress(rec, aAddress);
        sendNotification(env, rec);
    }

    private void sendAddCli() throws CException {
        // Sent to the local SYSTEM nano service; the command and help arrays pair up by position,
        // here one entry each.
        CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        CRecord record = CRecordCliAddHandler.create();
        CRecordCliAddHandler.setCommand(record, new String[]{COMMAND});
        CRecordCliAddHandler.setHelp(record, new String[]{COMMAND_HELP});
        sendNotification(env, record);
    }

    private void sendRegistryCreated(@NotNull CNodeAddress aNode) throws CException {
        // The addresses come from the public collector view, not the private one the handlers
        // update.
        Collection<CTargetAddress> addresses = mDependencies.getMicroServiceRegistryCollector().getAddresses();
        // One broadcast per address, since each record carries a single address; three known
        // registries give three messages to the node, and none at all when the collection is
        // empty.
        for(CTargetAddress address : addresses) {
            CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, aNode);
            CRecord rec = CRecordBroadcastMicroServiceRegistryCreated.create();
            CRecordBroadcastMicroServiceRegistryCreated.setMicroServiceAddress(rec, address);
            sendNotification(env, rec);
        }
    }
}
