/*
 * Registers its message handlers and then itself in the SYSTEM namespace on activation. When the
 * start-target message arrives, it subscribes to the registry created and deleted notifications of
 * the nano service registry. Those notifications are unpacked into addresses and passed on to the
 * helper. Answers to the register requests the helper sends through this target end up here, and a
 * successful one is announced as available. Deactivation reverses the steps, with the helper
 * losing its target before the target leaves the namespace.
 */
package de.renmevio.nyssr.impl.microservice.helper.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.kernel.records.CRecordAvailable;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.microservice.registry.helper.records.CRecordNotifyMicroServiceRegistryCreated;
import de.renmevio.nyssr.microservice.registry.helper.records.CRecordNotifyMicroServiceRegistryDeleted;
import de.renmevio.nyssr.microservice.registry.records.CRecordMicroService;
import de.renmevio.nyssr.microservice.registry.records.CRecordRegisterMicroService;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

/**
 * Message target in the SYSTEM namespace. It hands itself to the helper as sending target and
 * relays registry-created and registry-deleted notifications to it.
 */
class CTargetForHelperForLocalMicroServices extends CTarget implements IService {
    @NotNull
    private final IDependencies mDependencies;
    private INamespace          mNamespace;

    CTargetForHelperForLocalMicroServices(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }    

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Handlers are added before the target is registered, so each handled record id is known
        // by the time messages can reach it.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordNotifyMicroServiceRegistryCreated.ID, this::asyncNotifyMicroServiceRegistryCreated);
        addMessageHandler(CRecordNotifyMicroServiceRegistryDeleted.ID, this::asyncNotifyMicroServiceRegistryDeleted);
        addMessageHandler(CRecordRegisterMicroService.ID, this::asyncAnswerRegisterMicroServices);

        INamespaceFactory namespaceFactory = mDependencies.getNamespaceFactory();
        CUtilCheck.checkNotNull(namespaceFactory, "Missing Namespace Factory");

        // mNamespace is set here and read by asyncStartTarget, so that handler relies on activate
        // having run first.
        mNamespace = namespaceFactory.createAndRegisterNamespace(CWellKnownNID.SYSTEM, "System");
        mNamespace.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // setTarget(null) comes first, so the helper stops sending through this target before it
        // is deregistered.
        mDependencies.getPrivateHelperForLocalMicroServices().setTarget(null);
        mNamespace = null;
        aServiceRegistry.deregisterService(this);
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // The helper gets this target only once the start message arrives; helper sends before
        // that are skipped.
        mDependencies.getPrivateHelperForLocalMicroServices().setTarget(this);
        CTargetAddress address = getAddress();
        INanoServiceRegistry sr = mNamespace.getNanoServiceRegistry();
        // Both observers use this target's address, so the notifications come back to the two
        // handlers added in activate.
        sr.addObserver(CRecordNotifyMicroServiceRegistryCreated.ID, address, true);
        sr.addObserver(CRecordNotifyMicroServiceRegistryDeleted.ID, address);
        return true;
    }

    private boolean asyncNotifyMicroServiceRegistryCreated(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // Reading with a null default lets a record without the address fail the check below
        // instead of reaching the helper.
        CTargetAddress address = CRecordNotifyMicroServiceRegistryCreated.getMicroServiceRegistryAddress(aRecord, null);
        CUtilCheck.checkNotNull(address, "Missing address");
        // The helper recomputes the nearest registry itself and re-sends pending registrations.
        mDependencies.getPrivateHelperForLocalMicroServices().notifyMicroServiceRegistryAdded(address);
        return true;
    }

    private boolean asyncNotifyMicroServiceRegistryDeleted(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        CTargetAddress address = CRecordNotifyMicroServiceRegistryDeleted.getMicroServiceRegistryAddress(aRecord, null);
        CUtilCheck.checkNotNull(address, "Missing address");
        // The helper reacts only if this is the registry it currently uses.
        mDependencies.getPrivateHelperForLocalMicroServices().notifyMicroServiceRegistryRemoved(address);
        return true;
    }

    private boolean asyncAnswerRegisterMicroServices(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Only answers are handled; a non-answer envelope with this record id returns false.
        if (aEnvelope.isAnswer()) {
            CRecord record = CRecordRegisterMicroService.getMicroService(aRecord, null);
            // a registered micro service is announced to the observers of "Available"
            if (record != null && aEnvelope.getResultCode() == CResultCode.SUCCESS) {
                CRecord available = CRecordAvailable.create();
                // The id is read back from the micro service record in the answer, not from local
                // state.
                CRecordAvailable.setId(available, CRecordMicroService.getId(record, null));
                CRecordAvailable.setAvailable(available, true);
                // Sent as a notification to the local SYSTEM nano service, not back to the
                // registry.
                sendNotification(CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM), available);
            }

            // An answer counts as handled whether or not it succeeded; a failed one produces no
            // notification.
            return true;
        }
        return false;
    }
}
