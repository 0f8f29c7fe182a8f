/*
 * Acts as the long-lived entry point for this dialog. Activation creates a namespace named after
 * MS_NAME and registers the factory in it. The factory's start message registers the micro
 * service, with one show-dialog nano service, on the local node. Each show-dialog request then
 * creates and registers a separate C00401ChooseNode. Deactivation deregisters the micro service
 * before the factory target itself.
 */
package de.renmevio.nyssr.impl.web.dialog.choosenode;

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

class C00401ChooseNodeFactory extends CTarget implements IService {
    private final IDependencies mDependencies;

    public C00401ChooseNodeFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // create a namespace for the target and register at name space factory
        IId nid = CIdFactory.fromObject(CConstants.MS_NAME);
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, CConstants.MS_NAME);
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(aEnvelope.isAnswer())
            return false;

        registerMicroService();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(aEnvelope.isAnswer())
            return false;

        // All four inputs are checked before any dialog target exists, so an incomplete request
        // creates nothing.
        byte[] sessionToken = aEnvelope.getSessionToken();
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");

        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");

        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");

        // An absent parent widget ID defaults to an empty string, which the following empty-string
        // check then catches.
        String parentWidgetId = CRecordShowWebDialog.getParentWidgetId(aRecord, "");
        CUtilCheck.checkEmptyString(parentWidgetId, "parentWidgetId missing");

        // create a target that deals with this DIALOG
        C00401ChooseNode tgt = new C00401ChooseNode(sessionToken, clientTargetAddress, ownerTargetAddress, parentWidgetId);
        getTargetRegistry().registerTarget(tgt);

        // The address is written into the incoming record so that the answer tells the caller
        // which target runs the new dialog.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());

        aEnvelope.setResultSuccess();
        return true;
    }

    private void registerMicroService() throws CException {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        // Only the show-dialog record is offered as a nano service. The micro service is bound to
        // the local node ID and to this factory's address.
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the add user dialog"));

        mDependencies.getHelperForLocalMicroServices().registerMicroService(
                CConstants.MICRO_SERVICE_ID,
                CConstants.MS_NAME,
                nanos,
                CNodeId.getLocal().getId(),
                getAddress());
    }
}
