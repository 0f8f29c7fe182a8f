/*
 * Starter for the database package: start creates and activates one factory service, which
 * registers it, and stop deactivates it. The null checks make repeated start or stop calls do
 * nothing, and clearing the field lets a later start create a fresh factory.
 */
package de.renmevio.nyssr.impl.database;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageDatabase implements IServiceStarter
{
	private IService mService;

	@Override public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
	{
		CH2DatabaseFactory.addDependencies(aDependencyList);
	}

	@Override public void start(@NotNull IServiceRegistry aServiceRegistry)
			throws Exception
	{
		if (mService == null)
		{
			mService = new CH2DatabaseFactory();
			mService.activate(aServiceRegistry);
		}
	}

	@Override public void stop(@NotNull IServiceRegistry aServiceRegistry)
			throws Exception
	{
		if (mService != null)
		{
			mService.deactivate(aServiceRegistry);
			mService = null;
		}
	}
}
