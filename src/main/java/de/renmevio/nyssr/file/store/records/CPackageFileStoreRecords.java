/*
 * Registers the four file store record types with the record registry helper when the service
 * starts, and deregisters the same four when it stops. getDependencies names the helper as the one
 * service start relies on. start fails if the helper is missing, while stop skips deregistration
 * when it is gone.
 */
package de.renmevio.nyssr.file.store.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * All the records for the file store
 */
public class CPackageFileStoreRecords implements IServiceStarter {

    /**
     * @inheritDoc
     */
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // The throwing lookup makes start fail with an exception rather than continue with a null
        // helper.
        final IRecordRegistryHelper recordRegistryHelper = aServiceRegistry.getServiceOrThrow(
            IRecordRegistryHelper.class
        );
        // Any record added to this list must also be added to the deregistration list in stop so
        // both stay in step.
        recordRegistryHelper.registerRecord(CRecordFileStoreAddLocalFile.class);
        recordRegistryHelper.registerRecord(CRecordFileStoreFile.class);
        recordRegistryHelper.registerRecord(CRecordFileStoreGetFileInfo.class);
        recordRegistryHelper.registerRecord(CRecordFileStoreRequestFile.class);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // Unlike start, this lookup may yield null, which the check below handles.
        final IRecordRegistryHelper recordRegistryHelper = aServiceRegistry.getService(
            IRecordRegistryHelper.class
        );
        // Only deregister the records if the record registry is still present
        if (recordRegistryHelper != null) {
            recordRegistryHelper.deregisterRecord(CRecordFileStoreAddLocalFile.class);
            recordRegistryHelper.deregisterRecord(CRecordFileStoreFile.class);
            recordRegistryHelper.deregisterRecord(CRecordFileStoreGetFileInfo.class);
            recordRegistryHelper.deregisterRecord(CRecordFileStoreRequestFile.class);
        }
    }
}
