/*
 * Exposes a "User Dialog" micro service in the remote-skin namespace and creates one dialog target
 * for each open request. activate() registers handlers for the start-target and open-dialog
 * records, then creates and registers the REMOTE_SKIN namespace and registers this object in its
 * target registry. A non-answer start-target message triggers registration of the micro service.
 * Each non-answer open-dialog request gets its own CMainTarget, whose address is written back into
 * the request record. deactivate() deregisters the micro services under this target's address,
 * then the target itself.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.dialog.user.CConstantsDialogUser;
import de.renmevio.nyssr.dialog.user.records.CRecordOpenDialogUser;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.remoteskin.server.dialog.CUtilDialogHelper;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordCloseDialog;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CDialogUserFactory extends CTarget implements IService {

	private static final ILogger	LOG	= CLoggerFactory.getLogger( "dialog.preset" );

	private final IDependencies	mDependencies;

	
	CDialogUserFactory( @NotNull final IDependencies aDependencies ) {
		mDependencies = aDependencies;
	}


	@Override
	public void activate( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception {
		LOG.debug( "Module Dialog User has been started." );
		// Handlers are added before registerTarget below, so they are already in place when the
		// target becomes reachable.
		addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
		addMessageHandler( CRecordOpenDialogUser.ID, this::asyncOpenDialogUser );

		final INamespaceFactory namespaceFactory = mDependencies.getNamespaceFactory();
		final INamespace ns = namespaceFactory.createAndRegisterNamespace( CWellKnownNID.REMOTE_SKIN, "Remote UI" );
		ns.getTargetRegistry().registerTarget( this );
	}


	@Override
	public void deactivate( @NotNull final IServiceRegistry aServiceRegistry ) throws CException {
		// Micro services were registered under getAddress(), so they are removed by that address
		// before deregisterTarget().
		mDependencies.getHelperForLocalMicroServices().deregisterMicroServices( getAddress() );
		deregisterTarget();
		LOG.debug( "Module DialogUser has been removed." );
	}


	/**
	 * Only requests are acted on; an answer envelope is left unhandled by returning false.
	 */
	private boolean asyncStartTarget( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord ) throws CException {
		if ( aEnvelope.isAnswer() ) {
			return false;
		}
		registerMicroService();
		return true;
	}


	private boolean asyncOpenDialogUser( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord ) throws CException {
		if ( aEnvelope.isAnswer() ) {
			return false;
		}
		// The dto is built from the request envelope and record with this factory's address, and
		// is handed to the new dialog target.
		final CDialogDto dto = CUtilDialogHelper.convertRecordToDto( aEnvelope, aRecord, getAddress() );
		LOG.debug( "Start Dialog User instance for {}.", aEnvelope.getSender() );
		final CMainTarget tgt = new CMainTarget( mDependencies, dto, aRecord );
		// The dialog target joins the same registry as this factory, which gives it the address
		// written into the record next.
		getTargetRegistry().registerTarget( tgt );
		CRecordOpenDialogUser.setTargetAddress( aRecord, tgt.getAddress() );
		// Success is set on the request envelope, which now carries the new target's address in
		// its record.
		aEnvelope.setResultSuccess();
		return true;
	}


	/**
	 * Advertises the open- and close-dialog record IDs under one micro service ID, bound to the
	 * local node and this target's address.
	 */
	private void registerMicroService() throws CException {
		final List<CDescriptionOfRecord> nanos = new ArrayList<>();
		nanos.add( new CDescriptionOfRecord( CRecordOpenDialogUser.ID, "Open Dialog" ) );
		nanos.add( new CDescriptionOfRecord( CRecordCloseDialog.ID, "Close Dialog" ) );
		mDependencies
				.getHelperForLocalMicroServices()
				.registerMicroService( CConstantsDialogUser.MICRO_SERVICE_ID, "User Dialog", nanos, CNodeId.getLocal().getId(), getAddress() );
	}

}
