/*
 * Service starter that registers the kernel's Available and Dismiss record types with the record
 * registry helper on start and deregisters the same two types on stop. getDependencies declares
 * the helper as its only dependency. Both start and stop skip their work when the registry returns
 * no helper.
 */
package de.renmevio.nyssr.kernel.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageKernelRecords implements IServiceStarter
{
    public CPackageKernelRecords()
    {
    }

    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aList)
    {
        aList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // check if record registry exist
        final IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);

        // A missing helper is not treated as an error, so start and stop return normally without
        // registering or deregistering anything.
        if (helper != null)
        {
            helper.registerRecord(CRecordAvailable.class);
            helper.registerRecord(CRecordDismiss.class);
        }
    }

    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        final IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);

        if (helper != null)
        {
            helper.deregisterRecord(CRecordAvailable.class);
            helper.deregisterRecord(CRecordDismiss.class);
        }
    }
}
