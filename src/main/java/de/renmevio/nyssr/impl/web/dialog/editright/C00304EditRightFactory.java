package de.renmevio.nyssr.impl.web.dialog.editright;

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
 * Factory to create C00304EditRight targets. The targets are actually showing dialogs
 * in the browser (CWebDialogApi). They wait for the user to edit some data and when
 * the dialog is finished they notify the owner so that the caller knows how to continue.
 */
class C00304EditRightFactory extends CTarget implements IService
{
    /**
     * Provides the namespace factory and the local microservice helper. Tests can replace them
     * through this interface.
     */
    private final @NotNull IDependencies mDependencies;

    public C00304EditRightFactory(@NotNull IDependencies aDependencies)
    {
        mDependencies = aDependencies;

        // messages
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
    }

    /**
     * Activate the service: create and register a namespace and register this target in it.
     *
     * @param aServiceRegistry is the registry where all services in the jvm have been registered.
     * Services that are required can be asked for.
     * @throws Exception
     */
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // this service needs to create and register a namespace.
        IId nid = CIdFactory.fromObject("WebDialogEditRight_00304");
        // The namespace id and name use the same string as CConstants.MS_NAME.
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "WebDialogEditRight_00304");

        // register the target of the service into the namespace
        ns.getTargetRegistry().registerTarget(this);
    }

    /**
     * The service may be deactivated, for instance because the service is no longer
     * required in the node. Then this method is called.
     * We remove the microservice from the local helper as this service will no longer be
     * able to serve this microservice, and deregister the target itself.
     *
     * @param aServiceRegistry
     * @throws Exception
     */
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // The microservice is removed before the target, so no more show-dialog requests are
        // routed to this target's address.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    /**
     * The target is started: register the microservice.
     *
     * @param aEnvelope is the envelope in which the request was received.
     * @param aRecord is the content of the envelope.
     * @return true when the message has been handled.
     * @throws CException
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Registration waits until the target is started, because it publishes getAddress() as the
        // handler.
        registerMicroService();

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Create and register a new dialog target.
     */
    private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // sessionToken, we take the one that the user has sent us. This one will be included
        // in all envelopes to the session microservice.
        byte[] sessionToken = aEnvelope.getSessionToken();
        // Each check guards a constructor argument of the dialog target. If a check fails, no
        // dialog target is created.
        CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");

        // Let the edit target know which web client shows the dialog.
        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
        CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");

        // This is the target address of the requesting target (different in the clientTargetAddress)
        // that needs to be notified as soon as the user finished editing.
        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord,  null);
        // The owner receives the dismissal notice with the reason code, while the client address
        // is where the HTML is drawn.
        CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");

        // Take a look at the parameter for the dialog and check the existence of the id of the right.
        CStringProperties params = CRecordShowWebDialog.getParams(aRecord, new CStringProperties());
        // Params default to an empty set, so a request without params reaches the rightId check
        // rather than failing here.
        String rightId = params.get("rightId");
        CUtilCheck.checkEmptyString(rightId, "rightId missing");

        // the new dialog target fetches the data that is needed to show it to the user and
        // eventually also deregisters itself.
        C00304EditRight tgt = new C00304EditRight(sessionToken, clientTargetAddress, ownerTargetAddress, rightId);
        // Each request gets its own dialog target. It deregisters itself in finish, whatever the
        // outcome.
        getTargetRegistry().registerTarget(tgt);

        // The caller learns the address of the new dialog target from the answer record.
        CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Register the microservice at the local helper, together with the descriptions of
     * the records that the service can handle.
     *
     * @throws CException in case of error.
     */
    private void registerMicroService() throws CException
    {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        CDescriptionOfRecord nano = new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the edit right dialog");
        nanos.add(nano);

        // Only CRecordShowWebDialog is announced. It is handled on the local node at this target's
        // address.
        mDependencies.getHelperForLocalMicroServices().registerMicroService(CConstants.MICRO_SERVICE_ID, CConstants.MS_NAME, nanos, CNodeId.getLocal().getId(), getAddress());
    }
}
