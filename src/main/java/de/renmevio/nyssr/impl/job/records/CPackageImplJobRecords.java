/*
 * Registers four job record classes (add job, add thread, job finished, remove job) with the
 * record registry helper service on start and deregisters the same four on stop. Declaring the
 * helper as a dependency makes the starter wait until that service is registered.
 */
package de.renmevio.nyssr.impl.job.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Package for job records.
 *
 */
public class CPackageImplJobRecords implements IServiceStarter {
    /** {@inheritDoc} */
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    /** {@inheritDoc} */
    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        final IRecordRegistryHelper record = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // If the helper service cannot be found, nothing is registered and start returns without
        // error.
        if(record != null) {
            record.registerRecord(CRecordAddJob.class);
            record.registerRecord(CRecordAddThread.class);
            record.registerRecord(CRecordJobFinished.class);
            record.registerRecord(CRecordRemoveJob.class);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        final IRecordRegistryHelper record = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // This is the same set that start registers, so stop undoes exactly what start did.
        if(record != null) {
            record.deregisterRecord(CRecordAddJob.class);
            record.deregisterRecord(CRecordAddThread.class);
            record.deregisterRecord(CRecordJobFinished.class);
            record.deregisterRecord(CRecordRemoveJob.class);
        }
    }
}
