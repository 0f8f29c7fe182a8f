/*
 * Publishes a micro service that handles show-web-dialog requests. Each request spawns a
 * C00307EditRole target bound to the caller's session token, client address, owner address and
 * role id. activate creates a namespace and registers the factory in it. The start message then
 * registers the micro service, and deactivate removes it and deregisters the factory.
 */
package de.renmevio.nyssr.impl.web.dialog.editrole;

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

class C00307EditRoleFactory extends CTarget implements IService {

    private final IDependencies mDependencies;

    public C00307EditRoleFactory(@NotNull final IDependencies aDependencies) {
        mDependencies = aDependencies;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // The same string is used as the namespace id, the namespace name and, in
        // registerMicroService, the micro service name.
        final IId nid = CIdFactory.fromObject("WebDialogEditRole_00307");
        final INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(
                nid,
                "WebDialogEditRole_00307");
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // The micro services registered under this target's address are removed before the target
        // leaves the registry.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
                                     @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        registerMicroService();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebDialog(@NotNull final CEnvelope aEnvelope,
                                       @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        // Every required input is checked before the dialog target is built.
        final byte[] sessionToken = aEnvelope.getSessionToken();
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");
        final CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");
        final CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");
        // A record without params yields an empty property set, so a missing roleId reaches the
        // check below instead of a null dereference.
        final CStringProperties params = CRecordShowWebDialog.getParams(aRecord, new CStringProperties());
        final String roleId = params.get("roleId");
        CUtilCheck.checkEmptyString(roleId, "roleId missing");
        // A new target is created per request and registered in this factory's own target
        // registry.
        final C00307EditRole tgt = new C00307EditRole(sessionToken, clientTargetAddress, ownerTargetAddress, roleId);
        getTargetRegistry().registerTarget(tgt);
        // The new dialog target's address is written into the request record, so whoever handles
        // the answer can address the dialog.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());
        aEnvelope.setResultSuccess();
        return true;
    }

    private void registerMicroService() throws CException {
        final List<CDescriptionOfRecord> nanos = new ArrayList<>();
        // Show-web-dialog is the only record type advertised for this micro service, and it
        // matches the handler added in the constructor.
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the edit role dialog"));
        // Registered for the local node, with this factory's address as the receiver of the micro
        // service's requests.
        mDependencies.getHelperForLocalMicroServices().registerMicroService(
                CConstants.MICRO_SERVICE_ID,
                "WebDialogEditRole_00307",
                nanos,
                CNodeId.getLocal().getId(),
                getAddress());
    }
}
