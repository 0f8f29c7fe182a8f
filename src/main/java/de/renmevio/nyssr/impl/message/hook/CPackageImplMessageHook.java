/*
 * Starts and stops the message hook registry service. Dependency collection is delegated to the
 * registry's static method, which adds nothing.
 */
package de.renmevio.nyssr.impl.message.hook;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplMessageHook implements IServiceStarter
{
	private IService mService;

	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
	{
		CMessageHookRegistry.addDependencies(aDependencyList);
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	{
		// Only the first start creates and activates a registry; stop clears it so the next start
		// creates a fresh one.
		if (mService == null)
		{
			mService = new CMessageHookRegistry();
			mService.activate(aServiceRegistry);
		}
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	{
		if (mService != null)
		{
			mService.deactivate(aServiceRegistry);
			mService = null;
		}
	}
}
