/*
 * Creates node manager dialog targets on request. When activated it makes its own namespace and
 * registers itself there. A start message makes it announce a local micro service that offers the
 * show-web-dialog record. Each show-web-dialog request builds a new C00402NodeManagerMain for the
 * caller's session, registers it and writes its address back into the record. Shared services come
 * through the IDependencies given at construction, and deactivate withdraws the micro service
 * before removing the target.
 */
package de.renmevio.nyssr.impl.web.dialog.nodemanager.main;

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

class C00402NodeManagerMainFactory extends CTarget implements IService {

    /**
     * Supplies the namespace factory and micro service helper; the dialogs it creates get the same
     * object.
     */
    private final
    IDependencies mDependencies;

    public C00402NodeManagerMainFactory(@NotNull final IDependencies aDependencies) {

        mDependencies = aDependencies;

        // Each record id is bound to one handler, so start and dialog messages reach the two async
        // methods below.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID,
                this::asyncShowWebDialog);
    }

    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {

        // Both the namespace id and its name come from MS_NAME, so only one namespace per name is
        // made here.
        IId nid = CIdFactory.fromObject(CConstants.MS_NAME);
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid,
                CConstants.MS_NAME);
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {

        // The micro service is withdrawn by this target's address first, while that address still
        // belongs to a registered target.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
                                     @NotNull final CRecord aRecord)
            throws CException {

        // Answers are not handled; returning false leaves the envelope unchanged.
        if (aEnvelope.isAnswer()) return false;

        // The micro service is announced only once a start request arrives, not in activate.
        registerMicroService();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebDialog(@NotNull final CEnvelope aEnvelope,
                                       @NotNull final CRecord aRecord)
            throws CException {

        if (aEnvelope.isAnswer()) return false;

        // A session token is required because the new dialog is bound to the requesting session.
        byte[] sessionToken = aEnvelope.getSessionToken();
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");

        // Each getter returns the given null default when the field is absent, so the checks after
        // it reject a missing field.
        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord,
                null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");

        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord,
                null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");

        String parentWidgetId = CRecordShowWebDialog.getParentWidgetId(aRecord, null);
        CUtilCheck.checkEmptyString(parentWidgetId, "parentWidgetId missing");

        // Every request makes a separate dialog target; earlier ones are not reused.
        C00402NodeManagerMain tgt = new C00402NodeManagerMain(mDependencies,
                sessionToken,
                clientTargetAddress,
                ownerTargetAddress,
                parentWidgetId);

        getTargetRegistry().registerTarget(tgt);
        // The new dialog's address is written into the received record so the caller can reach the
        // dialog.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());

        aEnvelope.setResultSuccess();
        return true;
    }

    private void registerMicroService() throws CException {

        // Exactly one record type is advertised: the show-web-dialog request.
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID,
                "Create and show the add user dialog"));

        // Registered on the local node under the fixed id and name, pointing at this factory's
        // address.
        mDependencies.getHelperForLocalMicroServices().registerMicroService(CConstants.MICRO_SERVICE_ID,
                CConstants.MS_NAME,
                nanos,
                CNodeId.getLocal().getId(),
                getAddress());
    }

}
