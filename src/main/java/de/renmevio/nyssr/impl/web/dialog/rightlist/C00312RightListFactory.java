/*
 * Creates right-list dialogs on request. On activation it creates and registers a namespace named
 * after the micro service, with itself as a target. When started it registers the micro service,
 * whose one nano service is the show-web-dialog record. Each show request builds a new
 * C00312RightList for the caller's session, client, owner and parent widget, registers it, and
 * returns its address in the answer. Deactivation deregisters the micro services at this factory's
 * address and then the factory itself.
 */
package de.renmevio.nyssr.impl.web.dialog.rightlist;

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

class C00312RightListFactory extends CTarget implements IService
{

    private final IDependencies mDependencies;


    public C00312RightListFactory( @NotNull IDependencies aDependencies )
    {
        mDependencies = aDependencies;

        addMessageHandler(  CRecordStartTarget.ID,          this::asyncStartTarget );
        addMessageHandler(  CRecordShowWebDialog.ID,        this::asyncShowWebDialog );
    }


    @Override
    public void activate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        // The same MS_NAME string gives both the namespace id and the namespace name.
        IId nid = CIdFactory.fromObject( CConstants.MS_NAME );
        INamespace  ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace( nid, CConstants.MS_NAME );
        ns.getTargetRegistry().registerTarget( this );
    }


    @Override
    public void deactivate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices( getAddress() );
        deregisterTarget();
    }


    private boolean asyncStartTarget( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() )
        {
            return false;
        }

        // The micro service is registered on the start request, after the target has been
        // registered in its namespace.
        registerMicroService();

        aEnvelope.setResultSuccess();
        return true;
    }


    private boolean asyncShowWebDialog( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord ) throws CException
    {
        if( aEnvelope.isAnswer() )
        {
            return false;
        }

        byte[]  sessionToken = aEnvelope.getSessionToken();
        // The session token and the client and owner addresses are required; the parent widget id
        // defaults to an empty string.
        CUtilCheck.checkNotNull( sessionToken, "sessionToken missing" );

        CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress( aRecord, null );
        CUtilCheck.checkNotNull( clientTargetAddress, "clientTargetAddress missing" );

        CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress( aRecord, null );
        CUtilCheck.checkNotNull( ownerTargetAddress, "ownerTargetAddress missing" );

        String parentWidgetId = CRecordShowWebDialog.getParentWidgetId( aRecord, "" );

        // Every show request gets its own dialog target, so several dialogs can run at once with
        // separate state.
        C00312RightList    tgt = new C00312RightList( sessionToken, clientTargetAddress, ownerTargetAddress, parentWidgetId );
        getTargetRegistry().registerTarget( tgt );

        // The answer carries the new dialog's address; a caller's show handler reads it from
        // there, as C00312RightList does for its child dialogs.
        CRecordShowWebDialog.setDialogTargetAddress( aRecord, tgt.getAddress() );

        aEnvelope.setResultSuccess();
        return true;
    }


    private void registerMicroService() throws CException
    {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add( new CDescriptionOfRecord( CRecordShowWebDialog.ID, "Create and show the add right list" ) );

        // Registered on the local node, with this factory's address as the handler for show
        // requests.
        mDependencies.getHelperForLocalMicroServices().registerMicroService( CConstants.MICRO_SERVICE_ID, CConstants.MS_NAME, nanos, CNodeId.getLocal().getId(), getAddress() );
    }

}
