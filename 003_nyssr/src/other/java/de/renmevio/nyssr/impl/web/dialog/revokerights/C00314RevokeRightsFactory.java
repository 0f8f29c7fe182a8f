/*
 * Acts as the micro service that creates revoke-rights dialogs. Activation creates its own
 * namespace and registers this target there, and the start message then registers the micro
 * service that advertises the show-dialog record. Each show request is validated, and a new
 * C00314RevokeRights target is built from its fields and registered in the same target registry,
 * with its address written back into the record. Deactivation deregisters the micro services for
 * this address and then the target itself.
 */
package de.renmevio.nyssr.impl.web.dialog.revokerights;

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

class C00314RevokeRightsFactory extends CTarget implements IService {

    private final IDependencies mDependencies;

    public C00314RevokeRightsFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IId nid = CIdFactory.fromObject("WebDialogRevokeRights_00314");
        // The same string serves as both the namespace id and its name.
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid,
                "WebDialogRevokeRights_00314");
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Registration waits for the start message, which presumably requires this target to
        // already have an address from registerTarget in activate.
        registerMicroService();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        String sessionToken = CRecordShowWebDialog.getSessionToken(aRecord, null);
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");
        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");
        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");
        // The first param is the role id; a null array, an empty array or an empty first entry
        // each fail their check with "role_id missing".
        String[] params = CRecordShowWebDialog.getParams(aRecord, null);
        CUtilCheck.checkNotNull(params, "role_id missing");
        CUtilCheck.checkTrue(params.length > 0, "role_id missing");
        String role_id = params[0];
        CUtilCheck.checkEmptyString(role_id, "role_id missing");

        // A separate dialog target per request, so several dialogs can be open at once, each
        // holding its own session, addresses and role.
        C00314RevokeRights tgt = new C00314RevokeRights(sessionToken, clientTargetAddress, ownerTargetAddress, role_id);
        getTargetRegistry().registerTarget(tgt);
        // Stores the new dialog's address in the request record.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());

        aEnvelope.setResultSuccess();
        return true;
    }

    private void registerMicroService() throws CException {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the edit role dialog"));
        // Advertises one record, the show-dialog request, under the package's micro service id and
        // name on the local node, handled at this target's address.
        mDependencies.getHelperForLocalMicroServices().registerMicroService(
                CConstants.MICRO_SERVICE_ID,
                CConstants.MS_NAME,
                nanos,
                CNodeId.getLocal().getId(),
                getAddress());
    }


}
