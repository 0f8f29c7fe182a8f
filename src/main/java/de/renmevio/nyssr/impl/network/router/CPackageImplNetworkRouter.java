/*
 * Starts a single CRouter and serves as its IDependencies by passing itself to the constructor.
 * Each getter looks up the service in the registry stored at start, so the getters may be used
 * only after start. Because stop clears only the router, the stored registry stays set and the
 * getters keep working afterwards.
 */
package de.renmevio.nyssr.impl.network.router;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.network.client.handling.IClientHandlingService;
import de.renmevio.nyssr.network.hints.IRoutingHintRegistry;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the router, which registers itself as IRouter and IInternalRouter.
 */
public final class CPackageImplNetworkRouter implements IServiceStarter, IDependencies
{
	/**
	 * Null while stopped; start builds it only when this is null.
	 */
	private CRouter mRouter;
	private IServiceRegistry mServiceRegistry;

	@Override
	public void getDependencies(@NotNull final IServiceDependencyList aDependencyList)
	{
		aDependencyList.add(IKernelConfiguration.class);
		aDependencyList.add(IMessageSender.class);
		aDependencyList.add(INodeInfoDatabase.class);
		aDependencyList.add(IRoutingHintRegistry.class);
		aDependencyList.add(IClientHandlingService.class);
	}

	@Override
	public void start(@NotNull final IServiceRegistry aServiceRegistry)
	{
		// A second start while running is ignored and keeps the registry from the first call.
		if (mRouter == null)
		{
			// Stored before the router is built, so the getters work from construction on.
			mServiceRegistry = aServiceRegistry;
			mRouter = new CRouter(this);
			mRouter.activate(aServiceRegistry);
		}
	}

	@Override
	public void stop(@NotNull final IServiceRegistry aServiceRegistry)
	{
		if (mRouter != null)
		{
			mRouter.deactivate(aServiceRegistry);
			// Only the router is cleared; a later start creates a new one with the registry it is
			// given.
			mRouter = null;
		}
	}

	// The router fetches these each time it needs them.
	@Override
	public IKernelConfiguration getKernelConfiguration()
	{
		return mServiceRegistry.getService(IKernelConfiguration.class);
	}

	@Override
	public IMessageSender getMessageSender()
	{
		return mServiceRegistry.getService(IMessageSender.class);
	}

	@Override
	public INodeInfoDatabase getNodeInfoDatabase()
	{
		return mServiceRegistry.getService(INodeInfoDatabase.class);
	}

	@Override
	public IRoutingHintRegistry getRoutingHintRegistry()
	{
		return mServiceRegistry.getService(IRoutingHintRegistry.class);
	}

	@Override
	public IClientHandlingService getClientHandlingService()
	{
		return mServiceRegistry.getService(IClientHandlingService.class);
	}
}
