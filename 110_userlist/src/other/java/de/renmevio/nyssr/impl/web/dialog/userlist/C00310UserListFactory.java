/*
 * Acts as a service that, when activated, creates and registers its own namespace and registers
 * itself there as a target. A start-target request then publishes a micro service that offers one
 * nano service: showing the dialog. Each later show-web-dialog request builds a new C00310UserList
 * target for the caller's session, client and owner addresses and registers it in the factory's
 * target registry. Deactivation removes the micro services published under the factory's address
 * and then deregisters the factory.
 */
package de.renmevio.nyssr.impl.web.dialog.userlist;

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
 * Registers the micro service and starts an instance of C00310UserList
 */
class C00310UserListFactory extends CTarget implements IService {
    
    /**
     * Supplies both the namespace factory used by activate and the micro service helper used by
     * registerMicroService and deactivate.
     */
    private final IDependencies mDependencies;

    public C00310UserListFactory( @NotNull final IDependencies aDependencies ) {
        mDependencies = aDependencies;
        // Handlers are added in the constructor, so they are already in place when activate
        // registers this target.
        addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
        addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog );
    }
    
    @Override
    public void activate( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception {
        IId nid = CIdFactory.fromObject("WebDialogUserList_00310");
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace( nid, "WebDialogUserList_00310" );
        ns.getTargetRegistry().registerTarget( this );
    }

    @Override
    public void deactivate( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception {
        // Removes the micro services keyed by this target's address, the same address passed in
        // registerMicroService.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices( getAddress() );
        deregisterTarget();
    }
        
    private boolean asyncStartTarget( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord ) throws CException {
        boolean ret;
        
        // Answers are not handled here. Only a request registers the micro service and is marked
        // successful.
        if( aEnvelope.isAnswer() ) {
            ret = false;
        }
        else {
            registerMicroService();
            aEnvelope.setResultSuccess();
            ret = true;
        }
        
        return ret;
    }

    private boolean asyncShowWebDialog(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
        boolean ret;
        
        if (aEnvelope.isAnswer()) {
            ret = false;
        }
        else {
            // Session token, client address and owner address default to null, so a missing value
            // is caught by the check that follows it.
            final String sessionToken = CRecordShowWebDialog.getSessionToken( aRecord, null );
            CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");
            final CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress( aRecord, null );
            CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");
            final CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress( aRecord, null );
            CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");
            
            // The parent widget id is optional and falls back to an empty string.
            String parentWidgetId = CRecordShowWebDialog.getParentWidgetId(aRecord, "");
            C00310UserList tgt = new C00310UserList(sessionToken, clientTargetAddress, ownerTargetAddress, parentWidgetId );
            getTargetRegistry().registerTarget(tgt);
            // Stores the new dialog target's address in the request record before the request is
            // marked successful.
            CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());
            aEnvelope.setResultSuccess();
            ret = true;
        }
        
        return ret;
    }

    private void registerMicroService() throws CException {
        final List<CDescriptionOfRecord> nanos = new ArrayList<>();
        // Only the show-web-dialog record is advertised as a nano service.
        nanos.add( new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the user list" ));
        // Registered for the local node and under this factory's address, which deactivate later
        // uses to deregister it.
        mDependencies.getHelperForLocalMicroServices().registerMicroService(CConstants.MICRO_SERVICE_ID, "WebDialogUserList_00310", nanos, CNodeId.getLocal().getId(), getAddress() );
    }
}
