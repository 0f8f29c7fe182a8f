/*
 * Starter for the example: it reports the example's need for the H2 factory, and start creates and
 * activates one CH2Example only if none is running. stop deactivates it and clears the field, so a
 * later start builds a new one.
 */
package de.renmevio.nyssr.impl.database.example;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageDatabaseExample implements IServiceStarter
{
	private IService mService;

	@Override public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
	{
		CH2Example.addDependencies(aDependencyList);
	}

	@Override public void start(@NotNull IServiceRegistry aServiceRegistry)
			throws Exception
	{
		if (mService == null)
		{
			mService = new CH2Example();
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
