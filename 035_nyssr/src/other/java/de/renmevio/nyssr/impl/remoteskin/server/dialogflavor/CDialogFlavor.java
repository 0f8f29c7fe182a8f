/*
 * Attaches dialog lifecycle behaviour to a target that arrives later through initialize. When the
 * target starts, the flavor observes remote node removals and creates a server context for the
 * dialog's client context. It then pushes the configured JSON widget sets and announces the dialog
 * to the dialog monitor micro service. The target is deregistered on a close-dialog request, or
 * when the node of either the client or the owner is removed. initialize must come first, because
 * it registers the handlers and sets the fields they read.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogflavor;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.dialog.monitor.CConstantsDialogMonitor;
import de.renmevio.nyssr.remoteskin.dialog.monitor.records.CRecordNotifyDialogClosed;
import de.renmevio.nyssr.remoteskin.dialog.monitor.records.CRecordNotifyDialogOpened;
import de.renmevio.nyssr.remoteskin.model.EPlatformType;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordCloseDialog;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavor;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CDialogFlavor implements IDialogFlavor
	{
	/**
	 * Supplies the namespace registry, the server context factory and the widget set loader that
	 * the start path uses.
	 */
	private final IDependencies mDependencies;
	private final CDialogDto mDialogDto;
	/**
	 * Set by initialize, not the constructor, so it stays null until then.
	 */
	private CTarget mTarget;
	/**
	 * Names of widget set JSON files handed to the loader; sendJsonFiles pushes nothing when this
	 * is null or empty.
	 */
	private @NotNull String[] mJsonFiles;

	//
	CDialogFlavor(
		@NotNull final IDependencies aDependencies,
		@NotNull final CDialogDto aDialogDto )
		{
		mDependencies = aDependencies;
		mDialogDto = aDialogDto;
		}

	//
	@Override
	public void initialize(
		@NotNull final CTarget aTarget,
		@NotNull final String[] aJsonFiles )
		{
		mTarget = aTarget;
		mJsonFiles = aJsonFiles;
		// The three records below reach this flavor only through these handlers on the target, so
		// without initialize the flavor never starts or closes.
		mTarget.addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
		mTarget.addMessageHandler( CRecordCloseDialog.ID, this::asyncCloseDialog );
		mTarget.addMessageHandler( CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved );
		}

	//
	private boolean asyncStartTarget(
		@NotNull final CEnvelope aEnvelope,
		@NotNull final CRecord aRecord )
		throws CException
		{
		final CTargetAddress address = mTarget.getAddress();
		final INamespace ns = mDependencies.getNamespaceRegistry().getNamespace( CWellKnownNID.SYSTEM );
		final INanoServiceRegistry nsr = ns.getNanoServiceRegistry();
		// Subscribes the target's address to node-removal notifications from the system namespace,
		// which is how asyncNotifyRemoteNodeRemoved gets called.
		nsr.addObserver( CRecordNotifyRemoteNodeRemoved.class, address, false );

		// create server context for the dialog
		final IRemoteSkinServerContext serverContext = mDependencies.getServerContextFactory().createContext( mDialogDto.getClientContext(), address.getNID() );
		// Stored on the DTO before sendJsonFiles runs, because sendJsonFiles reads the context
		// back from the DTO to push the widget sets.
		mDialogDto.setServerContext( serverContext );

		// push json files to the new dialog window
		sendJsonFiles();

		// register the dialog in dialog monitor
		registerDialog();

		// The listener is added to the target's own dismiss support, and the identity check
		// ignores reports about any object other than this target.
		mTarget.getDismissListenerSupport().addListener( aDismissedObject ->
			{ // unregister the dialog in dialog monitor, if the target is removed
			if( aDismissedObject == mTarget )
				unregisterDialog();
			} );
		return true;
		}

	//
	private boolean asyncNotifyRemoteNodeRemoved(
		@NotNull final CEnvelope aEnvelope,
		@NotNull final CRecord aRecord )
		{
		// Answers to records this target sent arrive through the same handler and are not handled
		// here.
		if( aEnvelope.isAnswer() )
			return false;

		//
		final CNodeAddress node = CRecordNotifyRemoteNodeRemoved.getRemoteNode( aRecord, null );
		if( node != null )
			{
			final boolean isClientNode = mDialogDto.getClientContext().getTargetAddress().getNodeAddress().equals( node );
			// If either node is gone, the dialog cannot continue. For example, when the client's
			// node is removed, isClientNode is true and the target is deregistered. Removal of an
			// unrelated node is still answered with success, but the target stays registered.
			final boolean isOwnerNode = mDialogDto.getOwnerAddress().getNodeAddress().equals( node );
			if( isClientNode || isOwnerNode )
				mTarget.deregisterTarget();

			//
			aEnvelope.setResultSuccess();
			}

		//
		return true;
		}

	//
	private boolean asyncCloseDialog(
		@NotNull final CEnvelope aEnvelope,
		@NotNull final CRecord aRecord )
		{
		// Answers are ignored. Any other close request deregisters the target without reading the
		// record's content.
		if( aEnvelope.isAnswer() )
			return false;

		//
		mTarget.deregisterTarget();
		aEnvelope.setResultSuccess();
		return true;
		}

	//
	protected void sendJsonFiles()
		throws CException
		{
		// The files are loaded in array order and pushed together in one call.
		if( (mJsonFiles != null) && (mJsonFiles.length > 0) )
			{
			final List<String> jsonList = new ArrayList<>();
			for( final String jsonName : mJsonFiles )
				{
				// getClass() gives the runtime class, so a subclass resolves these names against
				// its own resources.
				final String json = mDependencies.getWidgetSetLoader().loadJson( getClass(), jsonName );
				jsonList.add( json );
				}
			// Depends on the server context set in asyncStartTarget; calling this before the start
			// handler has run would push through whatever context the DTO held before.
			mDialogDto.getServerContext().pushWidgetSets( jsonList, null );
			}
		}

	//
	public @NotNull CDialogDto getDialogDto()
		{
		return mDialogDto;
		}

	//
	private void registerDialog()
		throws CException
		{
		// Addressed to the dialog monitor micro service rather than to a particular target.
		final CEnvelope env = CEnvelope.forMicroService( CConstantsDialogMonitor.MICRO_SERVICE_ID );
		final CRecord record = CRecordNotifyDialogOpened.create();

		// The dialog instance ID is the key here; unregisterDialog sends the same ID, so the
		// opened and closed notifications refer to the same dialog.
		CRecordNotifyDialogOpened.setId( record, mDialogDto.getDialogInstanceId() );
		CRecordNotifyDialogOpened.setDialogType( record, "DialogMonitor" );
		CRecordNotifyDialogOpened.setClientContextAddress( record, mDialogDto.getClientContext().getTargetAddress() );
		CRecordNotifyDialogOpened.setClientContextId( record, mDialogDto.getClientContext().getId() );
		CRecordNotifyDialogOpened.setPlatformType( record, EPlatformType.SWING.name() );
		CRecordNotifyDialogOpened.setParentWidgetId( record, mDialogDto.getParentWidgetId() );
		CRecordNotifyDialogOpened.setSessionToken( record, mDialogDto.getSessionToken() );

		mTarget.sendNotification( env, record );
		}

	//
	private void unregisterDialog()
		throws CException
		{
		final CEnvelope env = CEnvelope.forMicroService( CConstantsDialogMonitor.MICRO_SERVICE_ID );
		final CRecord record = CRecordNotifyDialogClosed.create();

		CRecordNotifyDialogClosed.setId( record, mDialogDto.getDialogInstanceId() );

		mTarget.sendNotification( env, record );
		}

	}
