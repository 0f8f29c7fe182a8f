/*
 * Microservice that creates user-list dialogs on request. activate registers it in its own
 * namespace, the start message registers the ShowWebDialog record under the shared microservice id
 * and name, and each ShowWebDialog request builds and registers a fresh C00310UserList whose
 * address is written back into the record for the caller.
 */
package de.renmevio.nyssr.impl.web.dialog.userlist;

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

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Micro service to create a user list web dialog.
 * 
 */
class C00310UserListFactory extends CTarget implements IService {
    private final IDependencies mDependencies;

    /**
     * Create a new micro service.
     * 
     * @param aDependencies the dependencies from the factory
     */
    public C00310UserListFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    /**
     * The namespace id and name both come from the literal "WebDialogUserList_00310", which is
     * also CConstants.MS_NAME.
     */
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IId nid = CIdFactory.fromObject("WebDialogUserList_00310");
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "WebDialogUserList_00310");
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Microservice registrations tied to this address are removed before the target itself is
        // deregistered.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        registerMicroService();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        byte[] sessionToken = aEnvelope.getSessionToken();
        // A session token, a client address and an owner address are each required; the parent
        // widget id defaults to an empty string.
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");

        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");

        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");

        String parentWidgetId = CRecordShowWebDialog.getParentWidgetId(aRecord, "");

        // Every request gets its own dialog target, so several user lists can run side by side,
        // each with its own session token.
        C00310UserList tgt = new C00310UserList(sessionToken, clientTargetAddress, ownerTargetAddress, parentWidgetId);
        getTargetRegistry().registerTarget(tgt);
        // The new dialog's address is written into the request record so that the answer carries
        // it; the requesting dialog stores it in order to dismiss the child later.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());

        aEnvelope.setResultSuccess();
        return true;
    }

    private void registerMicroService() throws CException {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the user list"));

        mDependencies.getHelperForLocalMicroServices().registerMicroService(CConstants.MICRO_SERVICE_ID, CConstants.MS_NAME, nanos,
                CNodeId.getLocal().getId(), getAddress());
    }
}
