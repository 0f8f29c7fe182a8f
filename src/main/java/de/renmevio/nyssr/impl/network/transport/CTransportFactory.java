/*
 * Creates and removes transports and hands each of them this factory as its
 * ITransportDependencies. activate resolves every dependency from the service registry into fields
 * and then registers the factory, and the getters return those fields. createTransport activates a
 * new CTransport, creates a namespace under a random NID and registers the transport as a target
 * there. deleteTransport reverses this: it deactivates the transport, then deletes the namespace
 * named by the NID in its address.
 */
package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.network.ping.ILinkCostTargetFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.connection.dto.CConnectionDto;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

/**
 * Creates and deletes transports. It also serves as the ITransportDependencies shared by every
 * transport it creates.
 */
public class CTransportFactory implements IService, ITransportFactory, ITransportDependencies {

	private static final ILogger LOG = CLoggerFactory.getLogger(CTransportFactory.class);
	/**
	 * Used both as the argument to CIdFactory.random and as the name of each new transport
	 * namespace.
	 */
	private static final String TRANSPORT = "Transport";

	/**
	 * Assigned only in activate and returned unchanged by the getters below.
	 */
	private INameDb					mNameDb;
	private IKernelConfiguration									mKernelConfiguration;
	private ITimerManager													mTimerManager;
	private IMessageSender												mMessageSender;
	private INamespaceFactory											mNamespaceFactory;
	private IRouter																mRouter;
	private INodeInfoDatabase											mNodeInfoDatabase;
	private IPacketFactoryRegistry								mPacketFactoryRegistry;
	private IPacketConsumerRegistry								mPacketConsumerRegistry;
	private ILinkCostTargetFactory								mLinkCostTargetFactory;
	private IMicroServiceRegistryCollector				mMicroServiceRegistryCollector;


	@Override
	public ITransport createTransport(@NotNull CTargetAddress aOwner, @NotNull CConnectionDto aConnection) throws CException {
		LOG.debug( "Create Transport");

		// Activation passes this factory, so the transport reads its services through the getters
		// of this class.
		CTransport lTransport = new CTransport();
	 	// Handlers are installed before registration, so any record delivered after registration,
	 	// the start record included, finds them.
	 	lTransport.activate(this, aOwner, aConnection);

	 	// Each transport gets its own randomly identified namespace. deleteTransport removes it
	 	// again by this NID.
	 	IId lNID = CIdFactory.random(TRANSPORT);
	 	// A new namespace is made for every call; two transports never share one.
	 	INamespace lNamespace = mNamespaceFactory.createAndRegisterNamespace(lNID, TRANSPORT);

		// deleteTransport later takes the namespace NID from the transport address, so the
		// transport must be registered in this namespace.
		lNamespace.getTargetRegistry().registerTarget(lTransport);
		LOG.debug( "Transport target registered as {}", new Object[] { lTransport.getAddress() });

		return lTransport;
	}

	/**
	 * Only a CTransport can be deleted; any other ITransport implementation fails the cast with
	 * ClassCastException.
	 */
	@Override
	public void deleteTransport(@NotNull ITransport aTransport) throws CException {
		// The NID is read before deactivate because the namespace is deleted only after the target
		// has deregistered.
		CTargetAddress lAddress = aTransport.getAddress();
		// The namespace id comes from the transport address, not from any record kept by the
		// factory.
		IId lNID = lAddress.getNID();

		((CTransport)aTransport).deactivate();

		// Runs only if deactivate returned normally; if it throws, the namespace stays registered.
		mNamespaceFactory.deleteNamespace( lNID );
	}

	/**
	 * Each getter returns the value stored by activate, with no lookup at call time.
	 */
	@Override
	public @NotNull IKernelConfiguration getKernelConfiguration() {
		return mKernelConfiguration;
	}

	@Override
	public @NotNull INameDb getNameDb() {
		return mNameDb;
	}

	@Override
	public @NotNull ITimerManager getTimerManager() {
		return mTimerManager;
	}

	@Override
	public @NotNull IMessageSender getMessageSender() {
		return mMessageSender;
	}

	@Override
	public @NotNull INamespaceFactory getNamespaceFactory() {
		return mNamespaceFactory;
	}

	@Override
	public @NotNull IRouter getRouter() {
		return mRouter;
	}

	@Override
	public @NotNull INodeInfoDatabase getNodeInfoDatabase() {
		return mNodeInfoDatabase;
	}

	@Override
	public @NotNull IPacketFactoryRegistry getPacketFactoryRegistry() {
		return mPacketFactoryRegistry;
	}

	@Override
	public @NotNull IPacketConsumerRegistry getPacketConsumerRegistry() {
		return mPacketConsumerRegistry;
	}

	@Override
	public @NotNull ILinkCostTargetFactory getLinkCostTargetFactory() {
		return mLinkCostTargetFactory;
	}

	@Override
	public @NotNull IMicroServiceRegistryCollector getMicroServiceRegistryCollector() {
		return mMicroServiceRegistryCollector;
	}

//---------------------------------------------------------------------------------------------------------------------
// Service Handling
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void activate( final @NotNull IServiceRegistry aServiceRegistry) throws Exception {

		// INameDb is the only dependency fetched with getService instead of getServiceOrThrow. All
		// the others must be present for activation to succeed.
		mNameDb 												= aServiceRegistry.getService(INameDb.class);
		// These lookups run in order; if one throws, the fields set before it stay set, but the
		// factory is never registered.
		mKernelConfiguration						= aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
		mTimerManager 									= aServiceRegistry.getServiceOrThrow(ITimerManager.class);
		mMessageSender 									= aServiceRegistry.getServiceOrThrow(IMessageSender.class);
		mNamespaceFactory 							= aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
		mRouter 												= aServiceRegistry.getServiceOrThrow(IRouter.class);
		mNodeInfoDatabase 							= aServiceRegistry.getServiceOrThrow(INodeInfoDatabase.class);
		mPacketFactoryRegistry 					= aServiceRegistry.getServiceOrThrow(IPacketFactoryRegistry.class);
		mPacketConsumerRegistry 					= aServiceRegistry.getServiceOrThrow(IPacketConsumerRegistry.class);
		mLinkCostTargetFactory 					= aServiceRegistry.getServiceOrThrow(ILinkCostTargetFactory.class);
		// After this line every required dependency has been resolved.
		mMicroServiceRegistryCollector	= aServiceRegistry.getServiceOrThrow(IMicroServiceRegistryCollector.class);

		// Registered last, so the factory is visible only after every required dependency has been
		// resolved.
		aServiceRegistry.registerService(ITransportFactory.class, this);
	}



	/**
	 * The fields are not cleared, so transports created earlier still get the same services
	 * through the getters.
	 */
	@Override
	public void deactivate( final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// Only withdraws the service. Transports already created keep their references to this
		// factory.
		aServiceRegistry.deregisterService(this);
	}
}
