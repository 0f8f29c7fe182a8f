/*
 * Registers eleven record classes with the record registry helper on start and deregisters the
 * same eleven on stop. getDependencies declares two dependencies: the registry helper, and the
 * nano-service registry matched by FILTER. start and stop each fetch the helper from the service
 * registry with getServiceOrThrow, so neither method relies on state kept by the other.
 */
package de.renmevio.nyssr.configuration.files.records;

import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageKernelConfigurationFilesRecords implements IServiceStarter {
    /**
     * This filter applies only to the INanoServiceRegistry dependency; the helper dependency is
     * added without one.
     */
    private static final String FILTER = "nid=SYSTEM";

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
        // The nano-service registry is never fetched in start or stop; it appears only as a
        // declared dependency of this starter.
        aDependencyList.add(INanoServiceRegistry.class, FILTER);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper recordRegistryHelper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);

        // The five config-file records are registered first, then the six preference records. stop
        // mirrors this list, so any record added here must also be deregistered there.
        recordRegistryHelper.registerRecord(CRecordCreateConfigFile.class);
        recordRegistryHelper.registerRecord(CRecordDeleteConfigFile.class);
        recordRegistryHelper.registerRecord(CRecordGetConfigFileContent.class);
        recordRegistryHelper.registerRecord(CRecordGetConfigFileList.class);
        recordRegistryHelper.registerRecord(CRecordSetConfigFileContent.class);

        recordRegistryHelper.registerRecord(CRecordAddPreferenceNode.class);
        recordRegistryHelper.registerRecord(CRecordDeletePreference.class);
        recordRegistryHelper.registerRecord(CRecordDeletePreferenceNode.class);
        recordRegistryHelper.registerRecord(CRecordGetPreferenceList.class);
        recordRegistryHelper.registerRecord(CRecordGetPreference.class);
        recordRegistryHelper.registerRecord(CRecordSetPreference.class);
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper recordRegistryHelper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);

        // This follows the same order as start. The helper is looked up again instead of being
        // kept from start, so no field is needed between the two calls.
        recordRegistryHelper.deregisterRecord(CRecordCreateConfigFile.class);
        recordRegistryHelper.deregisterRecord(CRecordDeleteConfigFile.class);
        recordRegistryHelper.deregisterRecord(CRecordGetConfigFileContent.class);
        recordRegistryHelper.deregisterRecord(CRecordGetConfigFileList.class);
        recordRegistryHelper.deregisterRecord(CRecordSetConfigFileContent.class);

        recordRegistryHelper.deregisterRecord(CRecordAddPreferenceNode.class);
        recordRegistryHelper.deregisterRecord(CRecordDeletePreference.class);
        recordRegistryHelper.deregisterRecord(CRecordDeletePreferenceNode.class);
        recordRegistryHelper.deregisterRecord(CRecordGetPreferenceList.class);
        recordRegistryHelper.deregisterRecord(CRecordGetPreference.class);
        recordRegistryHelper.deregisterRecord(CRecordSetPreference.class);
    }
}
