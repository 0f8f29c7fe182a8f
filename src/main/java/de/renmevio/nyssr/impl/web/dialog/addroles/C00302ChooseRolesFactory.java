/*
 * Creates one add-roles dialog target for each show-dialog request. activate creates a namespace
 * named after the microservice and registers this target in it. The start message then registers
 * the microservice, offering the show-dialog record. Each request is checked for a session token,
 * both addresses and a userId before a C00302AddRoles is built and registered. deactivate removes
 * the microservice registrations at this address and then the target.
 */
package de.renmevio.nyssr.impl.web.dialog.addroles;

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

class C00302ChooseRolesFactory extends CTarget implements IService
{
    private final IDependencies mDependencies;

    public C00302ChooseRolesFactory(@NotNull IDependencies aDependencies)
    {
        mDependencies = aDependencies;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // The namespace id is derived from the same name that the namespace is registered under.
        IId           nid = CIdFactory.fromObject(CConstants.MS_NAME);
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, CConstants.MS_NAME);
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer())
        {
            return false;
        }

        registerMicroService();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer())
        {
            return false;
        }

        byte[] sessionToken = aEnvelope.getSessionToken();
        // The token, both addresses and the user id are each checked before any dialog target is
        // created.
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");

        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");

        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");

        // An empty default keeps params usable when the record carries no parameters; the missing
        // userId is then caught by the check below.
        CStringProperties params = CRecordShowWebDialog.getParams(aRecord, new CStringProperties());
        String userId = params.get("userId");
        CUtilCheck.checkEmptyString(userId, "userId missing");

        C00302AddRoles tgt = new C00302AddRoles(sessionToken, clientTargetAddress, ownerTargetAddress, userId);
        // Each dialog gets its own target in the same registry as this factory.
        getTargetRegistry().registerTarget(tgt);

        // The new dialog's address is written into the request record so the requester can address
        // the dialog.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());

        aEnvelope.setResultSuccess();
        return true;
    }

    private void registerMicroService() throws CException
    {
        final List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the edit role dialog"));

        // Registered as a local-node microservice at this target's address; its single description
        // is the show-dialog record.
        mDependencies.getHelperForLocalMicroServices().registerMicroService(CConstants.MICRO_SERVICE_ID, CConstants.MS_NAME, nanos, CNodeId.getLocal().getId(), getAddress());
    }
}
