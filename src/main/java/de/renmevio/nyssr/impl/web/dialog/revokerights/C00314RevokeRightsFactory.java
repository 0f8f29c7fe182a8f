/*
 * Sets up the factory that creates revoke-rights dialogs, one per request. On activation it
 * registers itself as a target in its own namespace. When its start record arrives it registers a
 * microservice that advertises the show-web-dialog record. Each show-web-dialog request is checked
 * for a session token, client and owner addresses and a roleId. It then gets a new
 * C00314RevokeRights target, which is registered and whose address is written back into the
 * request record. Deactivation removes the microservice registration and then the target.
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
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * WebApp factory for the dialog to revoke rights from a role
 */
class C00314RevokeRightsFactory extends CTarget implements IService
{
    /**
     * Supplies the namespace factory used in activate and the local microservice helper used in
     * both registering and deregistering.
     */
    private final IDependencies mDependencies;

    public C00314RevokeRightsFactory( @NotNull IDependencies aDependencies )
    {
        mDependencies = aDependencies;

        addMessageHandler( CRecordStartTarget.ID,       this::asyncStartTarget );
        addMessageHandler( CRecordShowWebDialog.ID,     this::asyncShowWebDialog  );
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     *
     *  create a namespace and register this target in it
     *
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    @Override
    public void activate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        // The id and the name of the namespace are built from the same string. The microservice
        // itself is registered later, in asyncStartTarget, not here.
        final IId nid = CIdFactory.fromObject( "WebDialogRevokeRights_00314" );
        final INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace( nid, "WebDialogRevokeRights_00314" );
        ns.getTargetRegistry().registerTarget( this );
    }

    @Override
    public void deactivate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        // The microservice was registered with this target's address, so it is removed while that
        // address is still valid, before the target is deregistered.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices( getAddress() );
        deregisterTarget();
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     *
     * after target registered, register the microservice
     *
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    private boolean asyncStartTarget( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        // Answers are not handled here; returning false leaves them to other handling.
        if( aEnvelope.isAnswer() ) return false;

        registerMicroService();

        aEnvelope.setResultSuccess();
        return true;
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     *
     * creates a C00314RevokeRights and let it process the request
     *
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    private boolean asyncShowWebDialog( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() ) return false;

        // Each required value is checked before the dialog target is built, so a request missing
        // any of them never creates a dialog.
        final byte[]        sessionToken         = aEnvelope.getSessionToken();
        CUtilCheck.checkNotNull( sessionToken, "sessionToken missing" );
        final CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress( aRecord, null );
        CUtilCheck.checkNotNull( clientTargetAddress, "clientTargetAddress missing" );
        final CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress( aRecord, null );
        CUtilCheck.checkNotNull( ownerTargetAddress, "ownerTargetAddress missing" );
        // A default empty property set keeps params non-null, so a missing roleId is caught by the
        // empty-string check below instead of failing on null.
        final CStringProperties params = CRecordShowWebDialog.getParams( aRecord, new CStringProperties() );
        final String roleId = params.get( "roleId" );
        CUtilCheck.checkEmptyString( roleId, "roleId missing" );

        // The dialog is given the session token, so its user db requests carry the same session.
        final C00314RevokeRights tgt = new C00314RevokeRights( sessionToken, clientTargetAddress, ownerTargetAddress, roleId );
        getTargetRegistry().registerTarget( tgt );
        // The address is read only after registerTarget, then stored in the request record for the
        // caller.
        CRecordShowWebDialog.setDialogTargetAddress( aRecord, tgt.getAddress() );

        aEnvelope.setResultSuccess();
        return true; // finished
    }

    /*-----------------------------------------------------------------------------------------------------------------------------------------------------
     *
     *  helpers
     *
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/

    private void registerMicroService() throws CException
    {
        // the record ids
        final List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add( new CDescriptionOfRecord( CRecordShowWebDialog.ID, "Create and show the edit role dialog"     ) );
        // Advertises one record kind, under the local node id and this target's address, so
        // show-dialog requests sent to the microservice reach asyncShowWebDialog.
        mDependencies.getHelperForLocalMicroServices().registerMicroService( CConstants.MICRO_SERVICE_ID, "WebDialogRevokeRights_00314", nanos, CNodeId.getLocal().getId(), getAddress() );
    }
}
