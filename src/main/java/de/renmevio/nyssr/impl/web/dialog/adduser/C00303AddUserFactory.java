/*
 * Provides the add-user dialog as a local micro service and creates one dialog target for each
 * show request. When activated it creates and registers a namespace named after the module and
 * registers itself as a target there. Its start message registers the micro service with a single
 * show-dialog record. Each show request is checked for a session token and for client and owner
 * addresses before a C00303AddUser is built and registered. The new target's address is written
 * back into the request record.
 */
package de.renmevio.nyssr.impl.web.dialog.adduser;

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
 * Creates and shows instances of the add user dialog.<br>
 * <br>
 */
class C00303AddUserFactory extends CTarget implements IService {


    // System ----------------------------------------------------------------


    private final IDependencies mDependencies;



    // Life Cycle ------------------------------------------------------------

    public C00303AddUserFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }



    // IService --------------------------------------------------------------

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The namespace id is derived from the module name, and the same name labels the
        // namespace.
        IId nid = CIdFactory.fromObject(CConstants.MS_NAME);
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, CConstants.MS_NAME);
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The micro service is removed from the helper before the target deregisters.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }



    // Message Handlers ------------------------------------------------------


    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Registration waits for the start message, when the target has an address to give the
        // helper.
        registerMicroService();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // All three values are required, and CUtilCheck.checkNotNull is called for each one before
        // any dialog target is built.
        byte[] sessionToken = aEnvelope.getSessionToken();
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");

        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");

        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");

        // The session token and both addresses come from the request, so each dialog instance
        // serves exactly one client and owner.
        C00303AddUser tgt = new C00303AddUser(sessionToken, clientTargetAddress, ownerTargetAddress);
        getTargetRegistry().registerTarget(tgt);

        // The caller learns the new dialog's address through the same record.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());

        aEnvelope.setResultSuccess();
        return true;
    }



    // Private ---------------------------------------------------------------


    private void registerMicroService() throws CException {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        // The micro service offers only the show-dialog record, under the module's micro-service
        // id and name.
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the add user dialog"));
        mDependencies.getHelperForLocalMicroServices().registerMicroService(CConstants.MICRO_SERVICE_ID, CConstants.MS_NAME, nanos,
            CNodeId.getLocal().getId(), getAddress());
    }

}
