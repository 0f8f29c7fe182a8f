/*
 * Creates grant-rights dialog targets on request and offers that as a local micro service.
 * activate creates a namespace named by CConstants.MS_NAME and registers the factory in it. On its
 * start message the factory advertises the show-dialog record under its own address. Each show
 * request is checked, then builds one dialog target with the caller's session token, client, owner
 * and role id, registers it in the same registry and returns its address. deactivate removes the
 * micro service entries for this address before deregistering the target.
 */
package de.renmevio.nyssr.impl.web.dialog.grantrights;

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

/**
 * Long-lived service target. Each show request creates and registers a new C00308GrantRights for
 * one role.
 */
class C00308GrantRightsFactory extends CTarget implements IService {

    private final IDependencies mDependencies;

    /**
     * The dependencies supply the namespace factory and the helper that registers and deregisters
     * micro services.
     */
    public C00308GrantRightsFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
        this.addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        this.addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The same MS_NAME serves as both the namespace id source and its name.
        IId nid = CIdFactory.fromObject(CConstants.MS_NAME);
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, CConstants.MS_NAME);
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Runs before deregisterTarget because the entries are looked up by this target's address.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(this.getAddress());
        this.deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(!aEnvelope.isAnswer()) {
            // The micro service is registered only once the target is started, with the address it
            // then has.
            registerMicroService();
            aEnvelope.setResultSuccess();
            return true;
        }else{
            return false;
        }
    }

    /**
     * Every check must pass before any dialog target is created. Only the "roleId" parameter is
     * used and it must not be empty. The answer returns the new dialog's address to the caller.
     */
    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(!aEnvelope.isAnswer()) {
            byte[] sessionToken = aEnvelope.getSessionToken();
            CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");
            CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
            CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");
            CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
            CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");
            // A missing params map defaults to an empty one, so reading roleId never dereferences
            // null.
            CStringProperties params = CRecordShowWebDialog.getParams(aRecord, new CStringProperties());
            String role_id = params.get("roleId");
            CUtilCheck.checkEmptyString(role_id, "role_id missing");

            // The dialog keeps the session token and attaches it to each user-db request it sends
            // after it is started.
            C00308GrantRights tgt = new C00308GrantRights(sessionToken, clientTargetAddress, ownerTargetAddress, role_id);
            this.getTargetRegistry().registerTarget(tgt);
            // The address is written into the request record, which goes back to the caller with
            // the answer.
            CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());
            aEnvelope.setResultSuccess();
            return true;
        }else{
            return false;
        }
    }

    private void registerMicroService() throws CException {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        // The show-dialog record is the only one advertised for this micro service.
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the edit role dialog"));
        mDependencies.getHelperForLocalMicroServices()
                .registerMicroService(CConstants.MICRO_SERVICE_ID, CConstants.MS_NAME, nanos, CNodeId.getLocal().getId(), this.getAddress());
    }
}
