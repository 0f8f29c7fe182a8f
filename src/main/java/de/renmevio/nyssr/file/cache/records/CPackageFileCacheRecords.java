/*
 * Service starter that makes the five file-cache record types known to the record registry helper
 * while the service runs. It declares IRecordRegistryHelper as its only dependency. start
 * registers each record class with that helper, and stop deregisters the same set of classes.
 */
package de.renmevio.nyssr.file.cache.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageFileCacheRecords implements IServiceStarter {

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // If the helper is not present, the method does nothing: no records are registered and no
        // error is raised.
        IRecordRegistryHelper recordRegistryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        if (recordRegistryHelper != null) {
            recordRegistryHelper.registerRecord(CRecordFileCacheClear.class);
            recordRegistryHelper.registerRecord(CRecordFileCacheGetFile.class);
            recordRegistryHelper.registerRecord(CRecordFileCacheRemoveFile.class);
            recordRegistryHelper.registerRecord(CRecordFileCacheStoreFile.class);
            recordRegistryHelper.registerRecord(CRecordFileCacheStorePartOfFile.class);
        }
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // This must deregister exactly the classes registered in start; a class added there but
        // not here stays registered after stop.
        IRecordRegistryHelper recordRegistryHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        if (recordRegistryHelper != null) {
            recordRegistryHelper.deregisterRecord(CRecordFileCacheClear.class);
            recordRegistryHelper.deregisterRecord(CRecordFileCacheGetFile.class);
            recordRegistryHelper.deregisterRecord(CRecordFileCacheRemoveFile.class);
            recordRegistryHelper.deregisterRecord(CRecordFileCacheStoreFile.class);
            recordRegistryHelper.deregisterRecord(CRecordFileCacheStorePartOfFile.class);
        }
    }
}
