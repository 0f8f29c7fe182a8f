/*
 * Service that registers itself as the IH2DatabaseFactory while active and creates databases on
 * request.
 */
package de.renmevio.nyssr.impl.database;

import de.renmevio.nyssr.database.IH2Database;
import de.renmevio.nyssr.database.IH2DatabaseFactory;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

class CH2DatabaseFactory implements IH2DatabaseFactory, IService
{
	/**
	 * Declares no dependencies, so the service can start without other services.
	 */
	static void addDependencies(IServiceDependencyList aDependencyList)
	{
		// we need no services
	}

	@Override public void activate(@NotNull IServiceRegistry aServiceRegistry)
	{
		// register services
		aServiceRegistry.registerService(IH2DatabaseFactory.class, this);
	}

	/**
	 * Returns a database already opened with the given properties. If opening fails, the
	 * CException from open propagates and no handle is returned.
	 */
	@Override public IH2Database createDatabase(CStringProperties aProperties)
			throws CException
	{
		CH2Database db = new CH2Database();
		db.activate(aProperties);
		return db;
	}

	@Override public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
	{
		// deregister services
		aServiceRegistry.deregisterService(this);
	}
}
