/*
 * Registers the five notification record classes of this package with the record registry helper
 * when the service starts, and deregisters the same five when it stops. The helper is declared as
 * a dependency and then fetched from the service registry in both start and stop, so each call
 * relies on that registry returning it.
 */
package de.renmevio.nyssr.notification.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageNotificationRecords implements IServiceStarter {
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // The assert runs only when assertions are enabled; otherwise a missing helper shows up as
        // a NullPointerException on the first registerRecord call.
        assert helper != null;
        helper.registerRecord(CRecordNotifyNamespaceDeregistered.class);
        helper.registerRecord(CRecordNotifyNamespaceRegistered.class);
        helper.registerRecord(CRecordNotifyRemoteNodeRemoved.class);
        helper.registerRecord(CRecordNotifyRemoteNodeAdded.class);
        helper.registerRecord(CRecordNotifyAnnounceReboot.class);
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // Same assertion rule as in start: with assertions off, a null helper fails on the first
        // deregisterRecord call instead.
        assert helper != null;
        // Deregisters the classes in the same order that start registered them.
        helper.deregisterRecord(CRecordNotifyNamespaceDeregistered.class);
        helper.deregisterRecord(CRecordNotifyNamespaceRegistered.class);
        helper.deregisterRecord(CRecordNotifyRemoteNodeRemoved.class);
        helper.deregisterRecord(CRecordNotifyRemoteNodeAdded.class);
        helper.deregisterRecord(CRecordNotifyAnnounceReboot.class);
    }
}
