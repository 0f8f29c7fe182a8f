/*
 * Service starter that registers the push-icon record type with the record registry helper on
 * start and deregisters it on stop. getDependencies declares that helper as the one service this
 * starter depends on. Both start and stop look the helper up afresh from the registry passed in,
 * rather than keeping it in a field.
 */
package de.renmevio.nyssr.remoteskin.client.icon.store.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageRemoteSkinClientIconStoreRecords implements IServiceStarter {
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry)
            throws Exception {
        final IRecordRegistryHelper recordRegistryHelper =
                aServiceRegistry.getService(IRecordRegistryHelper.class);
        // If the helper service is absent, start silently does nothing, so the record type stays
        // unregistered and no exception is raised.
        if (recordRegistryHelper != null) {
            recordRegistryHelper.registerRecord(CRecordRemoteSkinPushIcon.class);
        }
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry)
            throws Exception {
        final IRecordRegistryHelper recordRegistryHelper =
                aServiceRegistry.getService(IRecordRegistryHelper.class);
        // Mirrors start: a missing helper makes stop a no-op.
        if (recordRegistryHelper != null) {
            recordRegistryHelper.deregisterRecord(CRecordRemoteSkinPushIcon.class);
        }
    }
}
