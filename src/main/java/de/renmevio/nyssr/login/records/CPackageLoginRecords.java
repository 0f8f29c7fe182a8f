/*
 * Registers the eight login-session record classes with the record registry helper when the
 * service starts, and deregisters the same eight when it stops. getDependencies names that helper
 * as a dependency, and start and stop each look it up from the service registry they are given.
 */
package de.renmevio.nyssr.login.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 Login record package.
 */
public class CPackageLoginRecords implements IServiceStarter
{
	/**
	 * Listing the helper here lets start and stop fetch it from the registry.
	 */
	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
	{
		aDependencyList.add(IRecordRegistryHelper.class);
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	{
		// A record class added to this list should also be added to the deregistration list in
		// stop, so that both lists stay the same.
		final IRecordRegistryHelper lRecords = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);
		lRecords.registerRecord(CRecordSessionCreateRight.class);
		lRecords.registerRecord(CRecordSessionExpired.class);
		lRecords.registerRecord(CRecordSessionGetLongToken.class);
		lRecords.registerRecord(CRecordSessionGetPublicKey.class);
		lRecords.registerRecord(CRecordSessionLogin.class);
		lRecords.registerRecord(CRecordSessionLogout.class);
		lRecords.registerRecord(CRecordSessionManagementAvailable.class);
		lRecords.registerRecord(CRecordSessionValidate.class);
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	{
		// The helper is fetched again rather than kept from start, so the class holds no state
		// between calls.
		final IRecordRegistryHelper lRecords = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);
		lRecords.deregisterRecord(CRecordSessionCreateRight.class);
		lRecords.deregisterRecord(CRecordSessionExpired.class);
		lRecords.deregisterRecord(CRecordSessionGetLongToken.class);
		lRecords.deregisterRecord(CRecordSessionGetPublicKey.class);
		lRecords.deregisterRecord(CRecordSessionLogin.class);
		lRecords.deregisterRecord(CRecordSessionLogout.class);
		lRecords.deregisterRecord(CRecordSessionManagementAvailable.class);
		lRecords.deregisterRecord(CRecordSessionValidate.class);
	}
}
