/*
 * Keeps the local micro-service registry in step with the registries on other nodes by exchanging
 * messages. On activation it fetches the registry and a namespace factory, creates a namespace
 * under a random id and registers itself there as a target. When the start record arrives, it
 * subscribes its own address as an observer for instance added, instance removed and remote node
 * removed records. Incoming records are copied into the shared registry, while notifyInstanceAdded
 * and notifyInstanceRemoved push local changes to every known other registry. Update requests are
 * filled with the full local state, and update answers are merged back through CUpdate.
 */
package de.renmevio.nyssr.impl.microservice.registry.target2;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.microservice.registry.records.CRecordNotifyMicroServiceInstanceAdded;
import de.renmevio.nyssr.impl.microservice.registry.records.CRecordNotifyMicroServiceInstanceRemoved;
import de.renmevio.nyssr.impl.microservice.registry.records.CRecordRequestMicroServiceUpdate;
import de.renmevio.nyssr.impl.microservice.registry.service.IMicroServiceRegistry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.microservice.collector.CMicroServiceDescription;
import de.renmevio.nyssr.microservice.registry.broadcast.records.CRecordBroadcastMicroServiceRegistryCreated;
import de.renmevio.nyssr.microservice.registry.broadcast.records.CRecordBroadcastMicroServiceRegistryDeleted;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CTargetForOtherRegistries extends CTarget implements IService {

    private static final ILogger LOG = CLoggerFactory.getLogger(CTargetForOtherRegistries.class);
    /**
     * Record ids subscribed in asyncStartTarget; only three of the seven handled ids are listed,
     * so the start, broadcast and update records are not part of this subscription.
     */
    private static final IId[] OBSERVED = new IId[]{
            CRecordNotifyMicroServiceInstanceRemoved.ID,
            CRecordNotifyMicroServiceInstanceAdded.ID,
            CRecordNotifyRemoteNodeRemoved.ID
    };

    /**
     * Assigned in activate before the target is registered, so by the time a handler can be
     * dispatched it is already set.
     */
    private IMicroServiceRegistry mRegistry;

    private INamespace mNamespace;

    /**
     * Handlers are bound here, before activate registers the target, so the dispatch table is
     * complete before any message can reach this target.
     */
    public CTargetForOtherRegistries() {
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordNotifyMicroServiceInstanceRemoved.ID, this::asyncNotifyMicroServiceInstanceRemoved);
        addMessageHandler(CRecordNotifyMicroServiceInstanceAdded.ID, this::asyncNotifyMicroServiceInstanceAdded);


        addMessageHandler(CRecordBroadcastMicroServiceRegistryCreated.ID, this::asyncBroadcastMicroServiceRegistryCreated);
        addMessageHandler(CRecordBroadcastMicroServiceRegistryDeleted.ID, this::asyncBroadcastMicroServiceRegistryDeleted);
        addMessageHandler(CRecordRequestMicroServiceUpdate.ID, this::asyncRequestMicroServiceUpdate);
        addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        mRegistry = aServiceRegistry.getServiceOrThrow(IMicroServiceRegistry.class);
        INamespaceFactory nsf = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
        // A fresh random id on each activation means each activation creates and registers a new
        // namespace rather than reusing one.
        IId nid = CIdFactory.random("MicroServiceRegistry");
        mNamespace = nsf.createAndRegisterNamespace(nid, "MicroServiceRegistry");
        // Registration comes last, after both fields are assigned, so no handler can run while
        // mRegistry or mNamespace is still null.
        mNamespace.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        deregisterTarget();
    }

    private boolean asyncBroadcastMicroServiceRegistryCreated(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // Every one-way handler returns false for answers and leaves them unprocessed; only the
        // incoming request or notification changes the registry.
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // The null default makes an absent field come back as null, which the check turns into a
        // failure instead of storing a null registry address.
        CTargetAddress address = CRecordBroadcastMicroServiceRegistryCreated.getMicroServiceAddress(aRecord, null);
        CUtilCheck.checkNotNull(address, "Address is empty");
        mRegistry.addOtherRegistry(address);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncBroadcastMicroServiceRegistryDeleted(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        CTargetAddress address = CRecordBroadcastMicroServiceRegistryDeleted.getMicroServiceAddress(aRecord, null);
        CUtilCheck.checkNotNull(address, "Address is empty");
        mRegistry.removeOtherRegistry(address);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNotifyMicroServiceInstanceRemoved(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Both ids must be present; if either is missing the check fails before anything is
        // removed from the registry.
        IId id = CRecordNotifyMicroServiceInstanceRemoved.getMicroServiceId(aRecord, null);
        CUtilCheck.checkNotNull(id, "MicroService ID missing");
        IId instanceId = CRecordNotifyMicroServiceInstanceRemoved.getInstanceId(aRecord, null);
        CUtilCheck.checkNotNull(instanceId, "Instance ID missing");

        mRegistry.removeMicroService(id, instanceId, false);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNotifyMicroServiceInstanceAdded(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        CRecord rec = CRecordNotifyMicroServiceInstanceAdded.getMicroService(aRecord, null);
        CUtilCheck.checkNotNull(rec, "MicroService missing");
        // The nested description is rebuilt before the instance id and address are checked, so a
        // malformed description fails first.
        CMicroServiceDescription desc = CMicroServiceDescription.fromRecord(rec);

        IId instanceId = CRecordNotifyMicroServiceInstanceAdded.getInstanceId(aRecord, null);
        CUtilCheck.checkNotNull(instanceId, "Instance ID missing");

        CTargetAddress address = CRecordNotifyMicroServiceInstanceAdded.getAddress(aRecord, null);
        CUtilCheck.checkNotNull(address, "Instance address missing");

        mRegistry.addMicroService(instanceId, address, desc, false);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNotifyRemoteNodeRemoved(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        CNodeAddress node = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord, null);
        CUtilCheck.checkNotNull(node, "Node Address missing");

        // Cleanup for the vanished node is left entirely to the registry, which receives only the
        // node address.
        mRegistry.notifyNodeDeleted(node);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncRequestMicroServiceUpdate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {

        // an answer carries the other registry's state, a request is filled with ours
        if (aEnvelope.isAnswer()) {
            // Only the answer path merges data into the registry; the request path below reads
            // from it.
            CUpdate.fromRecord(mRegistry, aRecord);
        } else {
            // The request record is filled in place with all local services and instances.
            CUpdate.toRecord(mRegistry, aRecord);
        }
        // Success is set in both directions, unlike the other handlers, which leave answers
        // unhandled.
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // Observation starts here rather than in activate, using the namespace created there and
        // this target's own address.
        mNamespace.getNanoServiceRegistry().addObservers(OBSERVED, getAddress());
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Performs the same deregistration as deactivate(IServiceRegistry) but without needing a
     * service registry.
     */
    public void deactivate() {
        deregisterTarget();
    }

    /**
     * Each other registry gets its own envelope and record, and a failed send is logged and
     * collected instead of rethrown, so the loop continues. For example, with three registries
     * where the second send fails, the first and third still receive the notification and only the
     * second is dropped afterwards.
     */
    void notifyInstanceAdded(@NotNull CMicroServiceDescription aMicroService, @NotNull IId aInstanceId, @NotNull CTargetAddress aInstanceAddress) {
        Collection<CTargetAddress> rr = mRegistry.getOtherRegistries();
        List<CTargetAddress> errors = new ArrayList<>();
        for (CTargetAddress r : rr) {
            try {
                CEnvelope env = CEnvelope.forSingleTarget(r);
                CRecord rec = CRecordNotifyMicroServiceInstanceAdded.create();
                // The description is converted again for each registry, so every outgoing record
                // gets its own nested record.
                CRecord rec2 = aMicroService.valueToRecord();
                CRecordNotifyMicroServiceInstanceAdded.setMicroService(rec, rec2);
                CRecordNotifyMicroServiceInstanceAdded.setInstanceId(rec, aInstanceId);
                CRecordNotifyMicroServiceInstanceAdded.setAddress(rec, aInstanceAddress);
                sendNotification(env, rec);
            } catch (CException e) {
                LOG.error(e, "Error sending notifyInstanceAdded to {}", r);
                errors.add(r);
            }
        }
        // Failed registries are removed after the loop, so the collection being walked is not
        // altered during iteration.
        removeInvalidAddressesOfOtherRegistries(errors);
    }

    /**
     * Mirrors notifyInstanceAdded but sends only the ids and the address, with no service
     * description.
     */
    void notifyInstanceRemoved(@NotNull IId aMicroServiceId, @NotNull IId aInstanceId, @NotNull CTargetAddress aInstanceAddress) {
        Collection<CTargetAddress> rr = mRegistry.getOtherRegistries();
        List<CTargetAddress> errors = new ArrayList<>();
        for (CTargetAddress r : rr) {
            try {
                CEnvelope env = CEnvelope.forSingleTarget(r);
                CRecord rec = CRecordNotifyMicroServiceInstanceRemoved.create();
                CRecordNotifyMicroServiceInstanceRemoved.setMicroServiceId(rec, aMicroServiceId);
                CRecordNotifyMicroServiceInstanceRemoved.setInstanceId(rec, aInstanceId);
                CRecordNotifyMicroServiceInstanceRemoved.setAddress(rec, aInstanceAddress);
                sendNotification(env, rec);
            } catch (CException e) {
                LOG.error(e, "Error sending notifyInstanceRemoved to {}", r);
                errors.add(r);
            }
        }
        removeInvalidAddressesOfOtherRegistries(errors);
    }

    /**
     * An empty list does nothing; otherwise each failed address is removed from the set of other
     * registries, and this target stops notifying it.
     */
    private void removeInvalidAddressesOfOtherRegistries(@NotNull List<CTargetAddress> aErrors) {
        if (!aErrors.isEmpty()) {
            for (CTargetAddress r : aErrors) {
                mRegistry.removeOtherRegistry(r);
            }
        }
    }

}
