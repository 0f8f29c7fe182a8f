/*
 * Starts and stops the handler registry factory service. It declares no dependencies and passes
 * itself as the IDependencies argument the factory's constructor requires.
 */
package de.renmevio.nyssr.impl.message.handler.registry;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplMessageHandlerRegistry implements IServiceStarter, IDependencies
{
	private IService mService;

	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
	{
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	{
		// The null check makes repeated start calls no-ops, so only one factory gets activated.
		if (mService == null)
		{
			mService = new CMessageHandlerRegistryFactory(this);
			mService.activate(aServiceRegistry);
		}
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	{
		if (mService != null)
		{
			mService.deactivate(aServiceRegistry);
			// Clearing the field lets a later start create and activate a fresh factory.
			mService = null;
		}
	}
}
