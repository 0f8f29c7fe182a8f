/*
 * Publishes the yes/no dialog as a micro service and creates one dialog target per show request.
 * activate creates and registers a namespace and registers this factory as a target in it. The
 * start record then registers the micro service, offering the show-dialog record at this target's
 * address on the local node. Each show request is checked field by field, turned into a new
 * C00001YesNo in this factory's target registry, and the new target's address is written back into
 * the request record. deactivate removes the micro service registration for this address and then
 * deregisters the factory.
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

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Factory service that registers the yes/no web dialog micro service
 * and creates a dialog target for each show request.
 */
class C00001YesNoFactory extends CTarget implements IService {
    private final IDependencies mDependencies;

    public C00001YesNoFactory(@NotNull final IDependencies aDependencies) {
        mDependencies = aDependencies;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // The same fixed text serves as the namespace id, the namespace name and the micro service
        // name in registerMicroService.
        IId id = CIdFactory.fromObject("WebDialogYesNo_00001");

        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(id, "WebDialogYesNo_00001");

        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // Removes what registerMicroService registered under this target's address; the target
        // itself is deregistered afterwards.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());

        deregisterTarget();
    }

    private boolean asyncStartTarget(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord) throws CException {
        if ( aEnvelope.isAnswer() ) {
            // ignore it
            return false;
        }

        registerMicroService();

        aEnvelope.setResultSuccess();

        return true;
    }

    private boolean asyncShowWebDialog(
            @NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord) throws CException {
        if ( aEnvelope.isAnswer() ) {
            // ignore it
            return false;
        }

        // Each getter is given null as its default, so an absent field becomes null and the
        // following check rejects the request with its message.
        String sessionToken = CRecordShowWebDialog.getSessionToken(aRecord, null);
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");

        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");

        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");

        final String[] params = CRecordShowWebDialog.getParams(aRecord, null);
        CUtilCheck.checkNotNull(params, "Message missing");
        CUtilCheck.checkTrue(params.length > 0, "Message missing");

        // Only the first parameter is read, as the question text, and any further entries are
        // ignored.
        final String message = params[0];
        CUtilCheck.checkEmptyString(message, "Message missing");

        // A separate dialog target is made for each request, each with its own client, owner and
        // message.
        final C00001YesNo tgt = new C00001YesNo(clientTargetAddress, ownerTargetAddress, message);

        getTargetRegistry().registerTarget(tgt);

        // Storing the new target's address in the received record makes it available to anything
        // that reads the record after this handler.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());

        aEnvelope.setResultSuccess();

        return true;
    }

    private void registerMicroService() throws CException {
        // Exactly one record description is offered: the show-dialog request that
        // asyncShowWebDialog handles.
        List<CDescriptionOfRecord> nanos = new ArrayList<>();

        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the edit role dialog"));

        // Registered with the local node's id and this factory's address, where show requests are
        // handled.
        mDependencies.getHelperForLocalMicroServices().registerMicroService(
                CConstants.MICRO_SERVICE_ID,
                "WebDialogYesNo_00001",
                nanos,
                CNodeId.getLocal().getId(),
                getAddress());
    }
}
