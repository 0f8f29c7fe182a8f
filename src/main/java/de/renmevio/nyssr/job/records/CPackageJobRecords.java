/*
 * Service starter that registers the five job record types with the record registry helper on
 * start and deregisters them on stop. It lists that helper as its only dependency. If the registry
 * returns no helper, both start and stop return without registering anything or raising an error.
 */
package de.renmevio.nyssr.job.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageJobRecords implements IServiceStarter {

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        final IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // A missing helper is not an error here; the records simply stay unregistered.
        if (helper != null) {
            helper.registerRecord(CRecordAddJob.class);
            helper.registerRecord(CRecordAddJobEngineThread.class);
            helper.registerRecord(CRecordNotifyJobFinished.class);
            helper.registerRecord(CRecordNoMoreJobs.class);
            helper.registerRecord(CRecordRemoveJob.class);
        }
    }

    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        final IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // Deregisters exactly the classes start registers, so adding a record type means adding it
        // to both lists.
        if (helper != null) {
            helper.deregisterRecord(CRecordAddJob.class);
            helper.deregisterRecord(CRecordAddJobEngineThread.class);
            helper.deregisterRecord(CRecordNotifyJobFinished.class);
            helper.deregisterRecord(CRecordNoMoreJobs.class);
            helper.deregisterRecord(CRecordRemoveJob.class);
        }
    }
}
