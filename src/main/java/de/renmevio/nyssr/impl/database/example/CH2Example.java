/*
 * Example service that, once the H2 factory is available, opens an embedded database named
 * configuration in the current directory and keeps its connection until deactivation.
 */
package de.renmevio.nyssr.impl.database.example;

import de.renmevio.nyssr.database.CPropertyKeys;
import de.renmevio.nyssr.database.EDatabaseType;
import de.renmevio.nyssr.database.IH2Database;
import de.renmevio.nyssr.database.IH2DatabaseFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;

import org.jetbrains.annotations.NotNull;

public class CH2Example implements IService
{
	private IH2Database mDatabase;
	private Connection mConnection;

	/**
	 * Tells the registry that this service needs IH2DatabaseFactory, which activate then fetches.
	 */
	static void addDependencies(IServiceDependencyList aDependencyList)
	{
		aDependencyList.add(IH2DatabaseFactory.class);
	}

	@Override public void activate(@NotNull IServiceRegistry aServiceRegistry)
			throws Exception
	{
		IH2DatabaseFactory databaseFactory = aServiceRegistry.getService(IH2DatabaseFactory.class);
		// Checked only when assertions are enabled; otherwise a null factory fails at the
		// createDatabase call.
		assert databaseFactory != null;

		// this first example: embedded db on local path and name "configuration"
		Path path = Paths.get("."); // $NON-NLS$
		CStringProperties properties = new CStringProperties();
		properties.put(CPropertyKeys.PATH, path.toString());
		properties.put(CPropertyKeys.DB_TYPE, EDatabaseType.EMBEDDED.name());
		properties.put(CPropertyKeys.NAME, "configuration"); // $NON-NLS$

		// Opening happens inside createDatabase, so the connection is ready at once. Cipher, user
		// and passwords are left unset, so CH2Database reads its default values for them.
		mDatabase = databaseFactory.createDatabase(properties);
		mConnection = mDatabase.getConnection();
	}

	@Override public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
			throws Exception
	{
		// Closes the connection directly and drops both references, so a repeated deactivate does
		// nothing more.
		if (mConnection != null)
		{
			mConnection.close();
			mConnection = null;
		}
		mDatabase = null;
	}
}
