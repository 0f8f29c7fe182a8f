/*
 * Registers a micro service for the change-password dialog and creates one dialog target per show
 * request. activate creates a namespace named after the micro service and registers this target in
 * it. The start-target message then registers the micro service, describing the show-dialog record
 * it serves. Each show request is checked for a session token, both addresses and a userId, after
 * which a fresh C00309ChangePassword is registered and its address written into the request
 * record. deactivate removes the micro services registered at this target's address and
 * deregisters the target.
 */
package de.renmevio.nyssr.impl.web.dialog.changepassword;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordShowWebDialog;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Microservice to show particular modal dialog on browser-site and proceed every positive/negative response
 */
class C00309ChangePasswordFactory extends CTarget implements IService {
    /**
     * Supplied by the package starter, which fills in both services before constructing this
     * factory.
     */
    private final IDependencies mDependencies;
    
    public C00309ChangePasswordFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }
    
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Create a new namespace and a micro service
        // When a request comes for its micro service id then this is send to its namespace.
        IId nid = CIdFactory.fromObject(CConstants.MS_NAME);
        // The namespace id and its name both come from MS_NAME.
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, CConstants.MS_NAME);
        // Register this target to the namespace to receive message addresses to this target
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }
    
    private boolean asyncStartTarget(
        @NotNull CEnvelope aEnvelope,
        @NotNull CRecord aRecord
    ) throws CException {
        if (aEnvelope.isAnswer()) return false;
        // Registration waits until the target is started, because it uses this target's address.
        registerMicroService();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebDialog(
        @NotNull CEnvelope aEnvelope,
        @NotNull CRecord aRecord
    ) throws CException {
        if (aEnvelope.isAnswer()) return false;
        // SessionToken of registered user, otherwise null
        byte[] sessionToken = aEnvelope.getSessionToken();
        // A show request without a session token fails here, so only requests carrying one create
        // a dialog.
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");
        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");
        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");
        // Missing params fall back to an empty property set, so the userId check below is reached
        // instead of a null dereference.
        CStringProperties params = CRecordShowWebDialog.getParams(aRecord, new CStringProperties());
        String userId = params.get("userId");
        CUtilCheck.checkEmptyString(userId, "userId missing");
        // Each request gets its own dialog target; they share no state with the factory or with
        // each other.
        C00309ChangePassword tgt = new C00309ChangePassword(clientTargetAddress, ownerTargetAddress, userId);
        getTargetRegistry().registerTarget(tgt);
        // The requester finds the new dialog target through this address in the record.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());
        aEnvelope.setResultSuccess();
        return true;
    }

    private void registerMicroService() throws CException {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the change password dialog"));
        // Only the show-dialog record is advertised, on the local node, with this target's address
        // as destination.
        mDependencies.getHelperForLocalMicroServices().registerMicroService(CConstants.MICRO_SERVICE_ID, CConstants.MS_NAME, nanos, CNodeId.getLocal().getId(), getAddress());
    }
}
