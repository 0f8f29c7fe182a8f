/*
 * Connects the system namespace's messaging to the private helper for local micro services.
 * Activation fetches the helper, maps four record IDs to handlers, creates the system namespace
 * and registers this object there as a target. The helper gets this target, and the namespace's
 * nano service registry gets observers for registry-created and registry-deleted notifications,
 * only when the start-target message is handled. After that, each notification passes the reported
 * registry address on to the helper. Deactivation clears the helper's target, drops both
 * references and deregisters this object as a service and as a target.
 */
package de.renmevio.nyssr.impl.microservice.helper.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.microservice.helper.IPrivateHelperForLocalMicroServices;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.microservice.registry.helper.records.CRecordNotifyMicroServiceRegistryCreated;
import de.renmevio.nyssr.microservice.registry.helper.records.CRecordNotifyMicroServiceRegistryDeleted;
import de.renmevio.nyssr.microservice.registry.records.CRecordMicroService;
import de.renmevio.nyssr.microservice.registry.records.CRecordRegisterMicroService;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

class CTargetForHelperForLocalMicroServices extends CTarget implements IService {

    /**
     * Set in activate and nulled in deactivate, so handlers depend on running between those two
     * calls.
     */
    private IPrivateHelperForLocalMicroServices mPrivateHelperForLocalMicroServices;
    private INamespace mNamespace;

    /**
     * Lists the helper and the namespace factory, the two services activate fetches from the
     * registry.
     */
    public static void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IPrivateHelperForLocalMicroServices.class);
        aDependencyList.add(INamespaceFactory.class);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        mPrivateHelperForLocalMicroServices =
                aServiceRegistry.getService(IPrivateHelperForLocalMicroServices.class);

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordNotifyMicroServiceRegistryCreated.ID,
                this::asyncNotifyMicroServiceRegistryCreated);
        addMessageHandler(CRecordNotifyMicroServiceRegistryDeleted.ID,
                this::asyncNotifyMicroServiceRegistryDeleted);
        addMessageHandler(CRecordRegisterMicroService.ID,
                this::asyncAnswerRegisterMicroServices);

        final INamespaceFactory namespaceFactory = aServiceRegistry.getService(INamespaceFactory.class);
        CUtilCheck.checkNotNull(namespaceFactory, "Missing Namespace Factory");
        // The namespace made here is kept so the start handler can later reach its nano service
        // registry.
        mNamespace = namespaceFactory.createAndRegisterNamespace(CWellKnownNID.SYSTEM, "System");
        mNamespace.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The helper's target is cleared before the field is nulled, because afterwards the helper
        // can no longer be reached from here.
        mPrivateHelperForLocalMicroServices.setTarget(null);
        mPrivateHelperForLocalMicroServices = null;
        mNamespace = null;

        aServiceRegistry.deregisterService(this);

        deregisterTarget();
    }

    /**
     * Runs on the start-target record, so the helper only receives this target once it has been
     * started as a target.
     */
    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord) throws CException {
        mPrivateHelperForLocalMicroServices.setTarget(this);
        final CTargetAddress address = getAddress();
        final INanoServiceRegistry sr = mNamespace.getNanoServiceRegistry();
        // Subscribes this target's own address, so created and deleted notifications come back to
        // the two handlers below.
        sr.addObserver(CRecordNotifyMicroServiceRegistryCreated.ID, address);
        sr.addObserver(CRecordNotifyMicroServiceRegistryDeleted.ID, address);

        return true;
    }

    private boolean asyncNotifyMicroServiceRegistryCreated(@NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord) {
        // The null default makes a record without an address yield null, which the check on the
        // next line then reports as a missing address.
        final CTargetAddress address =
                CRecordNotifyMicroServiceRegistryCreated.getMicroServiceRegistryAddress(aRecord, null);
        CUtilCheck.checkNotNull(address, "Missing address");
        mPrivateHelperForLocalMicroServices.notifyMicroServiceRegistryAdded(address);

        return true;
    }

    private boolean asyncNotifyMicroServiceRegistryDeleted(@NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord) {
        // Mirrors the created handler, but tells the helper the registry at this address was
        // removed.
        final CTargetAddress address =
                CRecordNotifyMicroServiceRegistryDeleted.getMicroServiceRegistryAddress(aRecord, null);
        CUtilCheck.checkNotNull(address, "Missing address");
        mPrivateHelperForLocalMicroServices.notifyMicroServiceRegistryRemoved(address);

        return true;
    }

    private boolean asyncAnswerRegisterMicroServices(@NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord) {
        // Only answers are handled: a plain register request returns false, and any answer returns
        // true whether or not it carries a micro service record.
        if (aEnvelope.isAnswer()) {
            final CRecord record = CRecordRegisterMicroService.getMicroService(aRecord, null);

            if (record != null) {
                CRecordMicroService.getId(record, null);
            }

            return true;
        }
        return false;
    }

}
