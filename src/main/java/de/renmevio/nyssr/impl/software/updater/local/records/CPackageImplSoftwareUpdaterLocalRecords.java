/*
 * Registers the DownloadResult record type with the record registry helper on start and
 * deregisters it on stop, listing that helper as its only dependency so both methods can look it
 * up.
 */
package de.renmevio.nyssr.impl.software.updater.local.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplSoftwareUpdaterLocalRecords implements IServiceStarter {
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		aDependencyList.add(IRecordRegistryHelper.class);
	}

	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// getServiceOrThrow throws when the helper is missing, so start fails instead of skipping
		// registration.
		IRecordRegistryHelper helper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);

		helper.registerRecord(CRecordDownloadResult.class);
	}

	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		IRecordRegistryHelper helper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);

		helper.deregisterRecord(CRecordDownloadResult.class);
	}
}
