/*
 * Factory service that publishes the current-user dialog as a micro service and creates one dialog
 * target per show request. Activation creates and registers its own namespace and registers this
 * target there. The start-target handler then registers the micro service for the show-web-dialog
 * record. Each show request is checked for a session token, client address, owner address and
 * parent widget ID. A new C00315CurrentUser is then registered, and its address is written back
 * into the request record. Deactivation deregisters the micro services at this target's address
 * before deregistering the target.
 */
package de.renmevio.nyssr.impl.web.dialog.currentuser;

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

class C00315CurrentUserFactory extends CTarget implements IService {
    /**
     * Supplies the namespace factory and the helper for local micro services.
     */
    private final IDependencies mDependencies;

    /**
     * Constructor.
     * 
     * @param aDependencies dependencies
     */
    public C00315CurrentUserFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The namespace ID and its name are built from the same string.
        IId nid = CIdFactory.fromObject("WebDialogCurrentUser_00315");
        final String name = "WebDialogCurrentUser_00315";
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, name);

        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Micro services registered for this address are removed first, while the address is still
        // valid.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());

        deregisterTarget();
    }

    /**
     * Only requests are handled. A request registers the micro service and reports success.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) 
            throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        registerMicroService();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) 
            throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        byte[] sessionToken = aEnvelope.getSessionToken();

        // All four inputs are checked before the dialog object is built.
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");

        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");

        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");

        String parentWidgetId = CRecordShowWebDialog.getParentWidgetId(aRecord, null);
        // The parent widget ID must be a non-empty string, since the dialog renders its HTML into
        // that widget.
        CUtilCheck.checkEmptyString(parentWidgetId, "parentWidgetId missing");

        // Each request creates its own dialog target with its own session token and address.
        C00315CurrentUser tgt = new C00315CurrentUser(sessionToken, clientTargetAddress, 
            ownerTargetAddress, parentWidgetId);
        getTargetRegistry().registerTarget(tgt);

        // The address is written into the request record, so the answer carries the address of the
        // new dialog.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());

        aEnvelope.setResultSuccess();
        return true;
    }
    
    private void registerMicroService() throws CException {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        // The micro service offers one record, the show-web-dialog request handled above.
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the add user dialog"));
        // Registered on the local node under the same micro service ID that the dialogs use, with
        // this factory's address as the receiver.
        mDependencies.getHelperForLocalMicroServices().registerMicroService(
            CConstants.MICRO_SERVICE_ID, "WebDialogCurrentUser_00315", nanos, CNodeId.getLocal().getId(), 
            getAddress()
        );
    }
}
