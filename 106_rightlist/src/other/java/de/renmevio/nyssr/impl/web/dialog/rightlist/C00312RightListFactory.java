/*
 * Registers a namespace for the right list dialog and, once started, publishes a microservice
 * whose one record type is CRecordShowWebDialog. Each show request is checked for session token,
 * client address and owner address, then creates a fresh C00312RightList and registers it in this
 * target's registry. The new dialog's address is written back into the request record, so the
 * answer tells the caller which target to dismiss later. Deactivation removes the microservice
 * registrations for this address and then the target itself.
 */
package de.renmevio.nyssr.impl.web.dialog.rightlist;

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

class C00312RightListFactory extends CTarget implements IService {

    private final IDependencies mDependencies;

    public C00312RightListFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IId nid;
        INamespace ns;
        // The same string serves as namespace id and name; registering this target there delivers
        // its start message.
        nid = CIdFactory.fromObject("WebDialogRightList_00312");
        ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "WebDialogRightList_00312");
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Microservice registrations are removed before the target, while getAddress still
        // identifies them.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer())
            return false;

        registerMicroService();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer())
            return false;
        String sessionToken = CRecordShowWebDialog.getSessionToken(aRecord, null);
        // Each missing required field fails the request through CUtilCheck before any dialog is
        // created.
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");
        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");
        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");
        // A missing parent widget id defaults to the empty string instead of failing.
        String parentWidgetId = CRecordShowWebDialog.getParentWidgetId(aRecord, "");

        C00312RightList tgt = new C00312RightList(sessionToken, clientTargetAddress, ownerTargetAddress, parentWidgetId);
        // Registration starts the new dialog target, whose start handler requests the right list.
        getTargetRegistry().registerTarget(tgt);
        // The returned address is what a parent dialog stores from
        // CRecordShowWebDialog.getDialogTargetAddress to dismiss this dialog later.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());
        aEnvelope.setResultSuccess();
        return true;
    }

    private void registerMicroService() throws CException {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the add right list"));
        // Announces the microservice on the local node with this factory's address as receiver, so
        // show requests addressed to the microservice id arrive here.
        mDependencies.getHelperForLocalMicroServices().registerMicroService(
                CConstants.MICRO_SERVICE_ID, "WebDialogRightList_00312", nanos, CNodeId.getLocal().getId(), getAddress());

    }
}
