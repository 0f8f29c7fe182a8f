/*
 * Publishes the role list dialog as a microservice and creates one C00311RoleList target per show
 * request. activate creates a namespace named after the microservice and registers this factory in
 * it. The factory's start message then registers the microservice with its single show-dialog
 * record. Each show request is checked for a session token, client address and owner address; a
 * new list target is registered, and its address is written back into the record so the answer
 * carries it to the caller.
 */
package de.renmevio.nyssr.impl.web.dialog.rolelist;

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
 * Main entry for the role list UI dialog.
 *
 */
class C00311RoleListFactory extends CTarget implements IService {

    private final IDependencies mDependencies;

    /**
     * Public ctor.
     * @param aDependencies dependencies
     */
    public C00311RoleListFactory (@NotNull IDependencies aDependencies)
    {
        mDependencies = aDependencies;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    /**
     * Activate this service
     * @param aServiceRegistry service registry
     */
    @Override
    public void activate (@NotNull IServiceRegistry aServiceRegistry)
        throws Exception
    {
        // The namespace id and its name both come from the microservice name.
        IId nid = CIdFactory.fromObject(CConstants.MS_NAME);
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, CConstants.MS_NAME);
        ns.getTargetRegistry().registerTarget(this);
    }

    /**
     * Deactivate this service.
     * @param aServiceRegistry service registry
     */
    @Override
    public void deactivate (@NotNull IServiceRegistry aServiceRegistry)
        throws Exception
    {
        // The microservices registered at this factory's address are removed before the factory
        // itself deregisters.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    private boolean asyncStartTarget (@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
        throws CException
    {
        if (aEnvelope.isAnswer()) return false;
        // Registration waits until start, since it needs this target's address.
        registerMicroService();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebDialog (@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
            throws CException
    {
        if (aEnvelope.isAnswer()) return false;
        String sessionToken = CRecordShowWebDialog.getSessionToken(aRecord, null);
        // A missing token or address fails its check before any target is created.
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");
        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");
        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");
        // A missing parent widget id defaults to the empty string rather than failing.
        String parentWidgetId = CRecordShowWebDialog.getParentWidgetId(aRecord, "");

        C00311RoleList tgt = new C00311RoleList(mDependencies, sessionToken,
                clientTargetAddress, ownerTargetAddress, parentWidgetId);
        // The new list target joins this factory's registry, which then delivers its start
        // message.
        this.getTargetRegistry().registerTarget(tgt);

        // The address is written into the request record so the caller can later reach the dialog,
        // for example to dismiss it.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());

        aEnvelope.setResultSuccess();
        return true;
    }

    private void registerMicroService()
        throws CException
    {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        // The only message this microservice advertises is the show-dialog request.
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the role list"));
        mDependencies.getHelperForLocalMicroServices().registerMicroService(
                CConstants.MICRO_SERVICE_ID,
                CConstants.MS_NAME,
                nanos,
                CNodeId.getLocal().getId(),
                getAddress());
    }

}
