/*
 * Fronts an IMicroServiceRegistry service as a message target. activate looks up the services it
 * needs, creates a namespace of its own and registers the target in it. The start-target message
 * then subscribes this target to the record ids in SIDS and to remote node notifications, and
 * broadcasts that the registry exists. Handlers answer queries about micro services, register or
 * remove instances and listeners, and forward messages to a randomly chosen instance. The registry
 * calls back through the IMicroServiceObserver methods, which send the add/remove notifications.
 * deactivate broadcasts the deletion and then deregisters the target.
 */
package de.renmevio.nyssr.impl.microservice.registry.target1;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.microservice.registry.EListenerType;
import de.renmevio.nyssr.impl.microservice.registry.records.CRecordAddMicroServiceListener;
import de.renmevio.nyssr.impl.microservice.registry.records.CRecordNotifyMicroServiceInstanceAdded;
import de.renmevio.nyssr.impl.microservice.registry.records.CRecordNotifyMicroServiceInstanceRemoved;
import de.renmevio.nyssr.impl.microservice.registry.records.CRecordRemoveMicroServiceListener;
import de.renmevio.nyssr.impl.microservice.registry.service.CMicroServiceEntry;
import de.renmevio.nyssr.impl.microservice.registry.service.CMicroServiceInstanceEntry;
import de.renmevio.nyssr.impl.microservice.registry.service.IMicroServiceObserver;
import de.renmevio.nyssr.impl.microservice.registry.service.IMicroServiceRegistry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.CRoutingHint;
import de.renmevio.nyssr.microservice.collector.CMicroServiceDescription;
import de.renmevio.nyssr.microservice.registry.broadcast.records.CRecordBroadcastMicroServiceRegistryCreated;
import de.renmevio.nyssr.microservice.registry.broadcast.records.CRecordBroadcastMicroServiceRegistryDeleted;
import de.renmevio.nyssr.microservice.registry.records.CRecordForwardToMicroServiceInstance;
import de.renmevio.nyssr.microservice.registry.records.CRecordGetMicroServiceIds;
import de.renmevio.nyssr.microservice.registry.records.CRecordGetMicroServiceInstance;
import de.renmevio.nyssr.microservice.registry.records.CRecordGetMicroServiceInstances;
import de.renmevio.nyssr.microservice.registry.records.CRecordGetMicroServices;
import de.renmevio.nyssr.microservice.registry.records.CRecordRegisterMicroService;
import de.renmevio.nyssr.microservice.registry.records.CRecordRemoveMicroServiceInstance;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.network.broadcast.IBroadcastService;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeAdded;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Each handler returns false for answer envelopes and true once it has set a result. The registry
 * state itself lives in mRegistry; this class only translates between records and registry calls.
 */
public class CTargetMicroServiceRegistry extends CTarget
		implements IService, IMicroServiceObserver
{
	// ------------------------------------------------------------------------
	// Member Variables
	// ------------------------------------------------------------------------
	private static final ILogger LOG = CLoggerFactory.getLogger( CTargetMicroServiceRegistry.class );
	/**
	 * Record ids this target subscribes to in its namespace's nano service registry during
	 * asyncStartTarget. The start-target, node notification and listener records have handlers but
	 * are not in this list; the node notifications are subscribed through the record helper
	 * instead.
	 */
	private static final IId[] SIDS = new IId[] {
			CRecordRemoveMicroServiceInstance.ID,
			CRecordForwardToMicroServiceInstance.ID
			, CRecordGetMicroServiceInstance.ID
			, CRecordGetMicroServiceInstances.ID
			, CRecordGetMicroServiceIds.ID
			, CRecordGetMicroServices.ID
			, CRecordRegisterMicroService.ID };

	/**
	 * Set in activate and not touched after that. The handlers depend on it, so they must not run
	 * before activate has finished.
	 */
	private IMicroServiceRegistry mRegistry;
	private INamespace mNamespace;
	private IRecordHelper mRecordHelper;
	private IBroadcastService mBroadcastService;
	/**
	 * Looked up with getService rather than getServiceOrThrow, so it may be null; getRecordIdName
	 * checks for that and falls back.
	 */
	private INameDb mNameDb;


	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------
	public CTargetMicroServiceRegistry()
	{
		this.addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
		this.addMessageHandler( CRecordRemoveMicroServiceInstance.ID, this::asyncRemoveMicroServiceInstance );
		this.addMessageHandler( CRecordForwardToMicroServiceInstance.ID, this::asyncForwardToMicroServiceInstance );
		this.addMessageHandler( CRecordGetMicroServiceInstance.ID, this::asyncGetMicroServiceInstance );
		this.addMessageHandler( CRecordGetMicroServiceInstances.ID, this::asyncGetMicroServiceInstances );
		this.addMessageHandler( CRecordGetMicroServiceIds.ID, this::asyncGetMicroServiceIds );
		this.addMessageHandler( CRecordGetMicroServices.ID, this::asyncGetMicroServices );
		this.addMessageHandler( CRecordRegisterMicroService.ID, this::asyncRegisterMicroServices );
		this.addMessageHandler( CRecordNotifyRemoteNodeAdded.ID, this::asyncNotifyRemoteNodeAdded );
		this.addMessageHandler( CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved );
		this.addMessageHandler( CRecordAddMicroServiceListener.ID, this::asyncAddListener );
		this.addMessageHandler( CRecordRemoveMicroServiceListener.ID, this::asyncRemoveListener );
		// A null id registers the catch-all handler for records that have no handler of their own.
		// It forwards them by the envelope's micro service id.
		this.addMessageHandler( null, this::asyncAllOtherMessages  );
	}


	// ------------------------------------------------------------------------
	// Implements IService
	// ------------------------------------------------------------------------
	@Override
	public void activate( final @NotNull IServiceRegistry aServiceRegistry ) throws Exception
	{
		LOG.info( "MicroServiceRegistry: Start" );
 		// getServiceOrThrow makes activation fail if a required service is missing. The target is
 		// then never registered.
 		this.mRegistry = aServiceRegistry.getServiceOrThrow( IMicroServiceRegistry.class );
 		// Hands the registry this object as its informer, so registry changes come back through
 		// notifyMicroServiceAdded and notifyMicroServiceRemoved.
 		this.mRegistry.setListenerInformer( this );

 		this.mNameDb = aServiceRegistry.getService( INameDb.class );
 		this.mRecordHelper = aServiceRegistry.getServiceOrThrow( IRecordHelper.class );
 		this.mBroadcastService = aServiceRegistry.getServiceOrThrow( IBroadcastService.class );
 		final INamespaceFactory nsf = aServiceRegistry.getServiceOrThrow( INamespaceFactory.class );
 		// A random id gives each instance of this target its own namespace, even when the name
 		// "MicroServiceReg" repeats.
 		final IId nid = CIdFactory.random( "MicroServiceReg" );
		this.mNamespace = nsf.createAndRegisterNamespace( nid, "MicroServiceReg" );
		// The broadcast of asyncStartTarget needs its nano service in SYSTEM; the record starter
		// that adds it may come later, and a nano message without one is sent back unseen.
		nsf.createAndRegisterNamespace( CWellKnownNID.SYSTEM, "SYSTEM" ).getNanoServiceRegistry().addNanoService( CRecordBroadcastMicroServiceRegistryCreated.class );

		// Registration is the last step, after every field the handlers read has been set.
		this.mNamespace.getTargetRegistry().registerTarget( this );
	}


	@Override
	public void deactivate( final @NotNull IServiceRegistry aServiceRegistry ) throws CException
	{
		LOG.info( "MicroServiceRegistry: Stop" );
		// The broadcast is built from getAddress(), so it is sent before the target is
		// deregistered.
		this.broadcastRegistryDeleted();
		this.deregisterTarget();
	}


	// ------------------------------------------------------------------------
	// Message Handler
	// ------------------------------------------------------------------------
	private boolean asyncStartTarget( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord ) throws CException
	{
		// Answers are not handled here; returning false marks the envelope as not handled by this
		// handler.
		if( aEnvelope.isAnswer() )
			return false;

		//-- Subscribe to MicroService Messages --
 		final INanoServiceRegistry nanoServiceRegistry = this.mNamespace.getNanoServiceRegistry();
 		// From this point on, the seven SIDS records that arrive in this namespace are routed to
 		// this target's address.
 		nanoServiceRegistry.addObservers( SIDS, this.getAddress() );

 		//-- Subscribe to Network Messages --
		this.mRecordHelper.addObserver( CRecordNotifyRemoteNodeAdded.class, this, true );
		this.mRecordHelper.addObserver( CRecordNotifyRemoteNodeRemoved.class, this, true );

		//-- Inform all Nodes: I'm here! --
 		this.broadcastRegistryCreated();

		//-- Answer Done --
 		aEnvelope.setResultSuccess();
 		return true;
	}


	private boolean asyncAllOtherMessages( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord ) throws CException
	{
		// Only envelopes that carry a valid micro service id are taken; any other unmatched record
		// returns false.
		final IId id = aEnvelope.getMicroServiceId();
		if( !CIdFactory.isValid( id ) )
			return false;


		// When several instances are registered, each message goes to one instance picked at
		// random.
		final CTargetAddress address = this.mRegistry.getRandomInstance( id );
		if( address == null )
		{
			// The check skips the name database lookup when warnings are off, since the name is
			// only needed for the log line.
			if( LOG.isWarnEnabled() )
			{
				final String recordIdString = this.getRecordIdName( aRecord );
				LOG.warn( "Couldn't forward Message {} to id = {} (no micro service found)", recordIdString, id );
			}
			// With no instance, the original message goes back to its sender with UNKNOWN_SERVICE
			// and is not delivered anywhere.
			aEnvelope.setResult(CResultCode.UNKNOWN_SERVICE, "MicroService not found");
			this.getMessageSender().sendBack( aEnvelope, aRecord );
		}
		else
		{
			if( LOG.isDebugEnabled() )
			{
				final String recordIdString = this.getRecordIdName( aRecord );
				LOG.debug( "Forward Message {} to: id = {}, target = {}", recordIdString, id, address );
			}

			// The same envelope is redirected to the instance address rather than copied, so the
			// record reaches the instance unchanged.
			aEnvelope.forwardMessage( address );
			aEnvelope.setPacketBuilderSequence( "M" );
			final CRoutingHint routingHint = aEnvelope.getRoutingHint();
			if( routingHint != null )
				aEnvelope.setRoutingHint( routingHint );
		}

		return true;
	}


	private boolean asyncRemoveMicroServiceInstance( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord )
	{
		if( aEnvelope.isAnswer() )
			return false;

		// A null default makes a missing slot show up as null, which checkNotNull then rejects.
		final IId id = CRecordRemoveMicroServiceInstance.getMicroServiceId( aRecord, null );
		CUtilCheck.checkNotNull( id, "Missing Micro Service ID" );

		final IId instanceId = CRecordRemoveMicroServiceInstance.getMicroServiceInstanceId( aRecord, null );
		CUtilCheck.checkNotNull( instanceId, "Missing Micro Service Instance ID" );

		this.mRegistry.removeMicroService( id, instanceId, true );

		aEnvelope.setResultSuccess();

		return true;
	}


	private boolean asyncForwardToMicroServiceInstance( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord ) throws CException
	{
		if( aEnvelope.isAnswer() )
			return false;

		// The request wraps a complete message. That inner message, with its own envelope, is what
		// gets routed; the outer envelope only carries the answer.
		final CMessage message = CRecordForwardToMicroServiceInstance.getMessage( aRecord, null );
		CUtilCheck.checkNotNull( message, "Message is null" );
		final CEnvelope envelope = message.getEnvelope();

		// The micro service id comes from the wrapping record, not from the inner envelope, unlike
		// asyncAllOtherMessages.
		final IId id = CRecordForwardToMicroServiceInstance.getMicroServiceId( aRecord, null );
		CUtilCheck.checkNotNull( id, "Micro Service ID is null" );

		LOG.debug( "Forward Message to {}", id );

		// With no instance, both envelopes get UNKNOWN_SERVICE. The outer one is answered
		// normally, and the inner message is sent back with this target set as its receiver.
		final CTargetAddress address = this.mRegistry.getRandomInstance( id );
		if( address == null )
		{
			if( LOG.isWarnEnabled() )
			{
				final String recordIdString = this.getRecordIdName( aRecord );
				LOG.warn( "Couldn't forward Message {} to id = {} (no micro service found)", recordIdString, id );
			}
			aEnvelope.setResult( CResultCode.UNKNOWN_SERVICE, "MicroService not found" );
			envelope.setResult( CResultCode.UNKNOWN_SERVICE, "MicroService not found" );
			envelope.setReceiver( this.getAddress() );
			this.getMessageSender().sendBack( message );
		}
		else
		{
			if( LOG.isDebugEnabled() )
			{
				final String recordIdString = this.getRecordIdName( aRecord );
				LOG.debug( "Forward Message {} to: id = {}, target = {}", recordIdString, id, address );
			}

			aRecord.removeSlot( "1" );
			envelope.setReceiver( address );
			envelope.setPacketBuilderSequence( "M" );
			final CRoutingHint routingHint = aEnvelope.getRoutingHint();
			// The routing hint of the outer envelope is copied onto the inner one, so the wrapped
			// message is routed the way the request was.
			if( routingHint != null )
				envelope.setRoutingHint( routingHint );

			// The request is only marked successful after the inner message has been handed to the
			// sender.
			this.getMessageSender().send( message );

			aEnvelope.setResultSuccess();
		}

		return true;
	}


	private boolean asyncGetMicroServiceIds( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord ) throws CException
	{
		if( aEnvelope.isAnswer() )
			return false;

		// Lists the ids from the registry, whether or not they currently have instances.
		final IId[] ids = this.mRegistry.getMicroServiceIds();
		CRecordGetMicroServiceIds.setMicroServiceIds( aRecord, ids );
		aEnvelope.setResultSuccess();
		return true;
	}


	private boolean asyncGetMicroServiceInstance( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord ) throws CException
	{
		if( aEnvelope.isAnswer() )
			return false;

		final IId id = CRecordGetMicroServiceInstance.getMicroServiceId( aRecord, null );
		CUtilCheck.checkNotNull( id, "ID is empty" );

		// A missing instance gives NOT_FOUND in the answer, not the UNKNOWN_SERVICE that the
		// forwarding handlers use.
		final CTargetAddress address = this.mRegistry.getRandomInstance( id );
		if( address == null )
		{
			aEnvelope.setResult( CResultCode.NOT_FOUND, "No instance found" );
		}
		else
		{
			CRecordGetMicroServiceInstance.setOwner( aRecord, address );
			aEnvelope.setResultSuccess();
		}
		return true;
	}


	private boolean asyncGetMicroServiceInstances( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord ) throws CException
	{
		if( aEnvelope.isAnswer() )
			return false;

		// The id array must be non-null and non-empty. Ids the registry does not know are skipped
		// silently. For ids {A, B}, where A has two instances and B is unknown, the answer holds
		// two instance records.
		final IId ids[] = CRecordGetMicroServiceInstances.getMicroServiceIds( aRecord, null );
		CUtilCheck.checkNotNull( ids, "IDs are null" );
		CUtilCheck.checkTrue( ids.length > 0, "ID is empty" );

		final List<CRecord> list = new ArrayList<>();
		for( final IId id : ids )
		{
			final CMicroServiceEntry microService = this.mRegistry.getMicroService( id );
			if( microService == null )
				continue;

			final List<CMicroServiceInstanceEntry> instances = microService.getInstances();
			for( final CMicroServiceInstanceEntry instance : instances )
			{
				list.add( instance.toRecord() );
			}
		}

		// If none of the ids are known, the answer carries an empty array, still with a success
		// result.
		final CRecord[] instanceRecords = list.toArray( new CRecord[0] );
		CRecordGetMicroServiceInstances.setMicroServiceInstances( aRecord, instanceRecords );
		aEnvelope.setResultSuccess();
		return true;
	}


	private boolean asyncGetMicroServices( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord ) throws CException
	{
		if( aEnvelope.isAnswer() )
			return false;

		final Collection<CMicroServiceDescription> descList = this.mRegistry.getMicroServices();

		// The array is sized from the collection, and i fills it in iteration order. For three
		// descriptions, arr gets indexes 0 to 2.
		final CRecord arr[] = new CRecord[ descList.size() ];
		int i=0;
		for( final CMicroServiceDescription desc : descList )
		{
			arr[i++] = this.toRecord( desc );
		}

		CRecordGetMicroServices.setMicroServices( aRecord, arr );
		aEnvelope.setResultSuccess();
		return true;
	}


	private boolean asyncNotifyRemoteNodeAdded( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord ) throws CException
	{
		if( aEnvelope.isAnswer() )
			return false;

		// A notification without a node gets MISSING_ARGUMENT but still returns true, so it is
		// treated as handled.
		final CNodeAddress node = CRecordNotifyRemoteNodeAdded.getRemoteNode( aRecord, null );
		if( node != null )
		{
			LOG.debug( "Node added: {}", node );
			// Tells just the new node about this registry, because it was not there for the
			// broadcast sent at start.
			this.sendRegistryCreated( node );
			aEnvelope.setResultSuccess();
		}
		else
		{
			aEnvelope.setResult( CResultCode.MISSING_ARGUMENT, "Missing NodeId" );
		}
		return true;
	}


	private boolean asyncNotifyRemoteNodeRemoved( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord )
	{
		if( aEnvelope.isAnswer() )
			return false;

		final CNodeAddress node = CRecordNotifyRemoteNodeRemoved.getRemoteNode( aRecord, null );
		if( node != null )
		{
			LOG.debug( "Node removed: {}", node );
			// Hands the removal of a remote node to the registry, which handles the entries tied
			// to that node.
			this.mRegistry.notifyNodeDeleted( node );
			aEnvelope.setResultSuccess();
		}
		else
		{
			aEnvelope.setResult( CResultCode.MISSING_ARGUMENT, "Missing NodeId" );
		}
		return true;
	}


	private boolean asyncRegisterMicroServices( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord ) throws CException
	{
		if( aEnvelope.isAnswer() )
			return false;

		final CRecord record = CRecordRegisterMicroService.getMicroService( aRecord, null );
		CUtilCheck.checkNotNull( record, "Missing MicroService description" );

		// Throws if the record cannot be turned into a description, so nothing is added.
		final CMicroServiceDescription ms = this.fromRecord( record );
		final IId instanceId = CRecordRegisterMicroService.getInstanceId( aRecord, null );
		// When the record has no address, the envelope's sender is used as the instance address.
		final CTargetAddress address = CRecordRegisterMicroService.getAddress( aRecord, aEnvelope.getSender() );

		// A valid instance id registers a concrete instance at that address. Without one, only the
		// description is added, with no address.
		if( instanceId != null && instanceId.isValid() )
		{
			this.mRegistry.addMicroService( instanceId, address, ms, true );
		}
		else
		{
			this.mRegistry.addMicroService( ms );
		}

		aEnvelope.setResultSuccess();
		return true;
	}


	private boolean asyncAddListener( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord )
	{
		if( aEnvelope.isAnswer() )
			return false;

		final IId msId = CRecordAddMicroServiceListener.getMicroServiceId( aRecord, null );
		CUtilCheck.checkNotNull( msId, "MicroService ID missing" );

		// A missing listener type slot is read as 1 and then mapped by EListenerType.fromInt.
		final int typeInt = CRecordAddMicroServiceListener.getListenerType( aRecord, 1 );
		final EListenerType type = EListenerType.fromInt( typeInt );
		// When the record has no address, the listener defaults to the sender of the request.
		final CTargetAddress address = CRecordAddMicroServiceListener.getAddress( aRecord, aEnvelope.getSender() );

		this.mRegistry.addListener( msId, address, type );

		aEnvelope.setResultSuccess();
		return true;
	}


	private boolean asyncRemoveListener( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord )
	{
		if( aEnvelope.isAnswer() )
			return false;

		final IId msId = CRecordRemoveMicroServiceListener.getMicroServiceId( aRecord, null );
		CUtilCheck.checkNotNull( msId, "MicroService ID missing" );

		// The listener to remove is looked up by micro service id and address. The address
		// defaults to the sender, as in asyncAddListener.
		final CTargetAddress address = CRecordAddMicroServiceListener.getAddress( aRecord, aEnvelope.getSender() );
		this.mRegistry.removeListener( msId, address );

		aEnvelope.setResultSuccess();
		return true;
	}


	// --------------------------------------------------------------------
	// Network Broadcast
	// --------------------------------------------------------------------
	/**
	 * Send {@link CRecordBroadcastMicroServiceRegistryCreated} to everybody
	 * We are here
	 */
	private void broadcastRegistryCreated() throws CException
	{
		LOG.debug( "Send Broadcast: MicroServiceRegistryCreated" );
		final CTargetAddress address = this.getAddress();
		// The envelope is addressed to the local nano service for the record class and then
		// broadcast. The record carries this target's address, so receivers learn where the
		// registry lives.
		final CEnvelope env = CEnvelope.forLocalNanoService( CRecordBroadcastMicroServiceRegistryCreated.class );
		env.setSender( address );

		final CRecord rec = CRecordBroadcastMicroServiceRegistryCreated.create();
		CRecordBroadcastMicroServiceRegistryCreated.setMicroServiceAddress( rec, address );
		this.mBroadcastService.broadcastMessage( env, rec, true );
	}


	/**
	 * Send {@link CRecordBroadcastMicroServiceRegistryDeleted} to everybody
	 * We are leaving
	 */
	private void broadcastRegistryDeleted() throws CException
	{
		LOG.debug( "Send Broadcast: MicroServiceRegistryDeleted" );
		final CTargetAddress address = this.getAddress();
		// This is the counterpart of broadcastRegistryCreated and uses the same address, so
		// receivers can match it to the creation they saw.
		final CEnvelope env = CEnvelope.forLocalNanoService( CRecordBroadcastMicroServiceRegistryDeleted.class );
		env.setSender( address );

		final CRecord rec = CRecordBroadcastMicroServiceRegistryDeleted.create();
		CRecordBroadcastMicroServiceRegistryDeleted.setMicroServiceAddress( rec, address );
		this.mBroadcastService.broadcastMessage( env, rec, true );
	}


	// --------------------------------------------------------------------
	// Record
	// --------------------------------------------------------------------
	/**
	 * Convert a {@link CRecord} to a {@link CMicroServiceDescription}
	 */
	@NotNull
	private CMicroServiceDescription fromRecord( final @NotNull CRecord aRecord ) throws CException
	{
		// Throws CException if the record is not a valid description.
		return CMicroServiceDescription.fromRecord( aRecord );
	}


	/**
	 * Send {@link CRecordBroadcastMicroServiceRegistryCreated} directly to a node
	 *
	 * @param aNode - Remote Node
	 */
	private void sendRegistryCreated( final @NotNull CNodeAddress aNode ) throws CException
	{
		LOG.debug( "Send NotifyMicroServiceRegistryCreated directly to {}", aNode );
		// Unlike the broadcast, this envelope goes to the nano service of one remote node, and it
		// is sent as a notification.
		final CEnvelope env = CEnvelope.forRemoteNanoService( CRecordBroadcastMicroServiceRegistryCreated.class, aNode );

		final CRecord rec = CRecordBroadcastMicroServiceRegistryCreated.create();
		CRecordBroadcastMicroServiceRegistryCreated.setMicroServiceAddress( rec, this.getAddress() );
		this.sendNotification( env, rec );
	}


	/**
	 * Convert a {@link CMicroServiceDescription} to an {@link CRecord}
	 */
	private CRecord toRecord( final @NotNull CMicroServiceDescription aDesc ) throws CException
	{
		return aDesc.valueToRecord();
	}


	// --------------------------------------------------------------------
	// Implements IMicroServiceObserver
	// --------------------------------------------------------------------
	@Override
	public void notifyMicroServiceAdded( final @NotNull CMicroServiceDescription aDesc, final @NotNull CTargetAddress aAddress )
	{
		// The observer methods do not declare CException, so send failures are logged and not
		// passed back to the registry.
		try
		{
			// aAddress is the listener to notify. The record carries the full description of the
			// micro service that was added.
			final CEnvelope env = CEnvelope.forSingleTarget( aAddress );
			final CRecord record = CRecordNotifyMicroServiceInstanceAdded.create();
			final CRecord descRecord = aDesc.valueToRecord();
			CRecordNotifyMicroServiceInstanceAdded.setMicroService( record, descRecord );

			this.sendNotification( env, record );
		}
		catch( final CException aE )
		{
			LOG.error( aE, "Error sending notification" );
		}
	}


	@Override
	public void notifyMicroServiceRemoved( final @NotNull IId aId, final @NotNull CTargetAddress aAddress )
	{
		try
		{
			// Only the micro service id is sent on removal, not the full description.
			final CEnvelope env = CEnvelope.forSingleTarget( aAddress );
			final CRecord record = CRecordNotifyMicroServiceInstanceRemoved.create();
			CRecordNotifyMicroServiceInstanceRemoved.setMicroServiceId( record, aId );

			this.sendNotification( env, record );
		}
		catch( final CException aE )
		{
			LOG.error( aE, "Error sending notification" );
		}
	}


	// ------------------------------------------------------------------------
	// Helper Function
	// ------------------------------------------------------------------------
	private String getRecordIdName( final @NotNull CRecord aRecord )
	{
		// The readable name exists only for log lines: it comes from the name database when there
		// is one, otherwise from the id's short string.
		final IId id = aRecord.getId();

		final String recordIdString;
		if( this.mNameDb != null )
			recordIdString = this.mNameDb.getRecordIdDatabase().getName( id );
		else
			recordIdString = id.toShortString();

		return recordIdString;
	}
}
