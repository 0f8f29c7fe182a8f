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
 * This class will be called, whenever a role list dialog needs to be created. The job of the factory is to create a sub target and
 * pass on the arguments to the new target.
 */
class C00311RoleListFactory extends CTarget implements IService {

    /**
     * These dependencies provide the namespace factory in activate and the local microservice
     * helper in registration and deactivation.
     */
    private final IDependencies  mDependencies;

    /**
     * Constructor.
     * <p>
     * A factory always need to keep a reference to the dependencies so it can get the namespace factory.
     *
     * @param aDependencies
     *            the dependencies
     */
    public C00311RoleListFactory( @NotNull IDependencies aDependencies ) {
        mDependencies = aDependencies;

        addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
        addMessageHandler( CRecordShowWebDialog.ID, this::asyncShowWebDialog );
    }

    @Override
    public void activate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
        // The namespace id and its name use the same string.
        final IId nid = CIdFactory.fromObject( "WebDialogRoleList_00311" );
        final INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace( nid, "WebDialogRoleList_00311" );
        ns.getTargetRegistry().registerTarget( this );
    }

    @Override
    public void deactivate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
        // The microservice entry is removed before the target goes away, so it no longer names an
        // address that is gone.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices( getAddress() );
        deregisterTarget();
    }

    /**
     * Handle CRecordStartTarget
     *
     * @param aEnvelope
     *            the container holding a CRecordStartTarget
     * @param aRecord
     *            the record containing the actual message
     *
     * @return true if the message was handled, that means, further processing is not necessary
     *
     * @throws CException
     *             if processing fails
     */
    private boolean asyncStartTarget( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) {
            return false;
        }

        // Registration uses getAddress(), so it happens on start, after this target has been
        // registered in its namespace.
        registerMicroService();
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Handle CRecordShowWebDialog
     * <p>
     * This message can be received by a parent of the module who wants to create a web dialog. This method creates the logic
     * of the dialog and returns its target address.
     *
     * @param aEnvelope
     *            the container holding CRecordShowWebDialog
     * @param aRecord
     *            the record containing the actual message
     *
     * @return true if the message was handled, that means, further processing is not necessary
     *
     * @throws CException
     *             if processing fails
     */
    private boolean asyncShowWebDialog( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) {
            return false;
        }

        byte[] sessionToken = aEnvelope.getSessionToken();
        // The session token and both addresses are mandatory, and a missing one throws. The parent
        // widget id is optional.
        CUtilCheck.checkNotNull( sessionToken, "sessionToken missing" );
        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress( aRecord, null );
        CUtilCheck.checkNotNull( clientTargetAddress, "clientTargetAddress missing" );
        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress( aRecord, null );
        CUtilCheck.checkNotNull( ownerTargetAddress, "ownerTargetAddress missing" );
        String parentWidgetId = CRecordShowWebDialog.getParentWidgetId( aRecord, "" );

        // Every show request gets its own dialog target with its own state; nothing is shared
        // between dialogs.
        final C00311RoleList tgt = new C00311RoleList( sessionToken, clientTargetAddress, ownerTargetAddress, parentWidgetId );
        getTargetRegistry().registerTarget( tgt );
        // The new dialog's address is written into the request record, so the answer carries it
        // back to the requester.
        CRecordShowWebDialog.setDialogTargetAddress( aRecord, tgt.getAddress() );

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Register this module as a local micro service.
     *
     * @throws CException
     *             if anything fails
     */
    private void registerMicroService() throws CException {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        // CRecordShowWebDialog is the only record advertised for this microservice.
        nanos.add( new CDescriptionOfRecord( CRecordShowWebDialog.ID, "Create and show the role list" ) );

        // The microservice is registered on the local node, with this factory as the receiving
        // target.
        mDependencies.getHelperForLocalMicroServices().registerMicroService( CConstants.MICRO_SERVICE_ID, "WebDialogRoleList_00311", nanos, CNodeId.getLocal().getId(),
                        getAddress() );
    }
}
