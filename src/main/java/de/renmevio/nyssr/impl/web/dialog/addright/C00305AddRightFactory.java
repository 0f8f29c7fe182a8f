package de.renmevio.nyssr.impl.web.dialog.addright;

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
 * The factory for the modal dialog that adds a new right.
 */
class C00305AddRightFactory extends CTarget implements IService {
   /**
    * The needed service dependencies.
    */
    private final IDependencies mDependencies;

    /**
     * The default constructor.
     *
     * @param aDependencies the needed service dependencies.
     */
    public C00305AddRightFactory( @NotNull IDependencies aDependencies ) {
        mDependencies = aDependencies;
        // The micro-service is registered only after the start request arrives, not in the
        // constructor.
        addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
        addMessageHandler( CRecordShowWebDialog.ID, this::asyncShowWebDialog );
    }

    /**
     * Starts this micro-service.
     *
     * @param aServiceRegistry the service registry to be used for registration.
     * @throws Exception on any failure.
     */
    @Override
    public void activate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
        // The namespace ID and name are both derived from MS_NAME, and this factory is the target
        // registered in that namespace.
        IId nid = CIdFactory.fromObject( CConstants.MS_NAME );
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace( nid, CConstants.MS_NAME );
        ns.getTargetRegistry().registerTarget( this );
    }

    @Override
    public void deactivate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
        // The micro-services registered at this address are removed before the target itself is
        // deregistered.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices( getAddress() );
        deregisterTarget();
    }

    private boolean asyncStartTarget( @NotNull CEnvelope aEnvelope , @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) return false;

        // Announces the show-dialog record under CConstants.MICRO_SERVICE_ID on the local node,
        // addressed to this target.
        registerMicroService();

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Creates a modal dialog for adding a new right.
     *
     * @param aEnvelope the envelope that contains the request.
     * @param aRecord the record that contains the request parameters.
     * @return <code>true</code> if the method was intended for this micro-service.
     * @throws CException on any failure.
     */
    private boolean asyncShowWebDialog( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException {
        if( aEnvelope.isAnswer() ) return false;

        byte[] sessionToken = aEnvelope.getSessionToken();
        // A request without a session token, client address or owner address is rejected by these
        // checks before any dialog target is created.
        CUtilCheck.checkNotNull( sessionToken, "sessionToken missing" );
        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress( aRecord, null );
        CUtilCheck.checkNotNull( clientTargetAddress, "clientTargetAddress missing" );
        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress( aRecord, null );
        CUtilCheck.checkNotNull( ownerTargetAddress, "ownerTargetAddress missing" );
        // Each request gets its own dialog target. Its address is written back into the record so
        // the caller can reach the dialog.
        C00305AddRight tgt = new C00305AddRight( sessionToken, clientTargetAddress, ownerTargetAddress );
        getTargetRegistry().registerTarget( tgt );
        CRecordShowWebDialog.setDialogTargetAddress( aRecord, tgt.getAddress() );
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Registers this micro-service.
     */
    private void registerMicroService() throws CException {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add( new CDescriptionOfRecord( CRecordShowWebDialog.ID, "Create and show the add role dialog" ) );
        mDependencies.getHelperForLocalMicroServices().registerMicroService( CConstants.MICRO_SERVICE_ID, CConstants.MS_NAME, nanos, CNodeId.getLocal().getId(), getAddress() );
    }
}
