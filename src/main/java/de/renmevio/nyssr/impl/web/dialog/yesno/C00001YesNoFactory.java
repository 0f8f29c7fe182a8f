/*
 * Creates yes/no dialog targets on request and advertises that ability as a micro service.
 * activate creates and registers a namespace and registers this factory in its target registry;
 * the start handler then registers the micro service for the show-dialog record under this
 * target's address. Each show request is validated and turned into a new C00001YesNo target,
 * registered in the factory's target registry, and the new target's address is written back into
 * the record. deactivate removes the micro service registration before deregistering the factory.
 */
package de.renmevio.nyssr.impl.web.dialog.yesno;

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

class C00001YesNoFactory
extends CTarget
implements IService {
    // variables

    private final IDependencies mDependencies;

    // constructors

    public C00001YesNoFactory(@NotNull final IDependencies aDependencies) {
        // call super constructor
        super();

        // initialize members
        mDependencies = aDependencies;

        // the target has been started
        addMessageHandler(CRecordStartTarget.ID,
                this::asyncStartTarget);

        // get command to create and show dialog
        addMessageHandler(CRecordShowWebDialog.ID,
                this::asyncShowWebDialog);
    }

    // IService implementation

    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // The namespace id and name use the same text as CConstants.MS_NAME, written here as a
        // literal.
        final IId nid = CIdFactory.fromObject("WebDialogYesNo_00001");
        final INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "WebDialogYesNo_00001");
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // Undoes the registration made by registerMicroService for this address before the factory
        // leaves its registry.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    // private functions

    private boolean asyncStartTarget(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord)
            throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        registerMicroService();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebDialog(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord)
            throws CException {
        // is an answer ?
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // get the sessionToken
        final byte[] sessionToken = aEnvelope.getSessionToken();
        // A missing session token, client address or owner address fails the request through
        // CUtilCheck before any target is created.
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");

        // get the clients targetAddress
        final CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");

        // get the owner targetAddress
        final CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");

        // get the parentWidgetId
        final String parentWidgetId = CRecordShowWebDialog.getParentWidgetId(aRecord, "id_00001_modal");
        // When the record has no parent widget id, "id_00001_modal" is used; an empty id is
        // rejected.
        CUtilCheck.checkEmptyString(parentWidgetId, "ParentWidgetId missing");

        // get the params
        final CStringProperties params = CRecordShowWebDialog.getParams(aRecord, new CStringProperties());

        // check message
        final String message = params.get("message");
        // If the record has no params, an empty property set is used and this check rejects it.
        // The same params object is handed to the dialog, which later adds "result" and sends it
        // to the owner.
        CUtilCheck.checkNotNull(message, "Message missing");

        // create target
        final de.renmevio.nyssr.impl.web.dialog.yesno.C00001YesNo tgt = new C00001YesNo(
                clientTargetAddress,
                ownerTargetAddress,
                parentWidgetId,
                params);

        // register target
        getTargetRegistry().registerTarget(tgt);

        // set dialogTargetAddress
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());

        // done
        aEnvelope.setResultSuccess();
        // The request record now carries the new dialog's address, set just above; the user's
        // answer is reported later by the dialog itself to the owner address.
        return true;
    }

    private void registerMicroService()
            throws CException {
        final List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the edit role dialog"));
        // Registered under CConstants.MICRO_SERVICE_ID with the local node id and this factory's
        // address.
        mDependencies.getHelperForLocalMicroServices().registerMicroService(CConstants.MICRO_SERVICE_ID,
                "WebDialogYesNo_00001", nanos, CNodeId.getLocal().getId(), getAddress());
    }

}
