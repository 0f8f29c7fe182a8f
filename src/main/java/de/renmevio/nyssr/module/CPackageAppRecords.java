/*
 * Registers the application module's record classes with the record registry helper when started
 * and removes them again when stopped. start and stop list the same nineteen classes: application
 * descriptions, instances with run and stop requests, instance start and stop notifications, and
 * presets with their properties. start needs the helper and fails if it is missing, while stop
 * skips deregistration when the helper is already gone. A record added to one list must be added
 * to the other.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.app.records.CRecordAppAddPreset;
import de.renmevio.nyssr.app.records.CRecordAppChangePresetProperty;
import de.renmevio.nyssr.app.records.CRecordAppCreatePresetProperty;
import de.renmevio.nyssr.app.records.CRecordAppDeletePreset;
import de.renmevio.nyssr.app.records.CRecordAppDeletePresetProperty;
import de.renmevio.nyssr.app.records.CRecordAppGetDescriptionById;
import de.renmevio.nyssr.app.records.CRecordAppGetInstanceList;
import de.renmevio.nyssr.app.records.CRecordAppGetPreset;
import de.renmevio.nyssr.app.records.CRecordAppGetPresetList;
import de.renmevio.nyssr.app.records.CRecordAppGetPresetListForUser;
import de.renmevio.nyssr.app.records.CRecordAppGetSupportedApplications;
import de.renmevio.nyssr.app.records.CRecordAppRenamePreset;
import de.renmevio.nyssr.app.records.CRecordAppRunApplication;
import de.renmevio.nyssr.app.records.CRecordAppStopApplication;
import de.renmevio.nyssr.app.records.CRecordDataApplication;
import de.renmevio.nyssr.app.records.CRecordDataApplicationInstance;
import de.renmevio.nyssr.app.records.CRecordDataApplicationPreset;
import de.renmevio.nyssr.app.records.CRecordNotifyAppInstanceStarted;
import de.renmevio.nyssr.app.records.CRecordNotifyAppInstanceStopped;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageAppRecords implements IServiceStarter {

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        // Declares IRecordRegistryHelper as the only service this starter needs, which is the one
        // start looks up.
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {

        // getServiceOrThrow aborts start with an exception when no helper is registered, instead
        // of returning null.
        IRecordRegistryHelper helper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);

        // Application descriptions and the requests that look one up by id or list the supported
        // applications.
        helper.registerRecord(CRecordDataApplication.class);
        helper.registerRecord(CRecordAppGetDescriptionById.class);
        helper.registerRecord(CRecordAppGetSupportedApplications.class);

        // Instance data plus the requests to list, run and stop instances.
        helper.registerRecord(CRecordDataApplicationInstance.class);
        helper.registerRecord(CRecordAppGetInstanceList.class);
        helper.registerRecord(CRecordAppRunApplication.class);
        helper.registerRecord(CRecordAppStopApplication.class);

        // Records for the instance started and stopped notifications.
        helper.registerRecord(CRecordNotifyAppInstanceStarted.class);
        helper.registerRecord(CRecordNotifyAppInstanceStopped.class);

        // Preset data and every preset request: fetching one, listing all or per user, adding,
        // deleting, renaming, and creating, changing or deleting a property.
        helper.registerRecord(CRecordDataApplicationPreset.class);
        helper.registerRecord(CRecordAppGetPreset.class);
        helper.registerRecord(CRecordAppGetPresetList.class);
        helper.registerRecord(CRecordAppAddPreset.class);
        helper.registerRecord(CRecordAppDeletePreset.class);
        helper.registerRecord(CRecordAppRenamePreset.class);
        helper.registerRecord(CRecordAppChangePresetProperty.class);
        helper.registerRecord(CRecordAppCreatePresetProperty.class);
        helper.registerRecord(CRecordAppDeletePresetProperty.class);
        helper.registerRecord(CRecordAppGetPresetListForUser.class);

    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {

        // Looked up with getService and checked for null, so when the helper is no longer
        // registered, stop returns without deregistering anything instead of throwing.
        IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);

        if (helper != null) {
            // Same classes as in start, grouped alike except that the instance notifications come
            // before the run and stop requests; the order may differ but the set must stay equal.
            helper.deregisterRecord(CRecordDataApplication.class);
            helper.deregisterRecord(CRecordAppGetDescriptionById.class);
            helper.deregisterRecord(CRecordAppGetSupportedApplications.class);

            helper.deregisterRecord(CRecordDataApplicationInstance.class);
            helper.deregisterRecord(CRecordAppGetInstanceList.class);
            helper.deregisterRecord(CRecordNotifyAppInstanceStarted.class);
            helper.deregisterRecord(CRecordNotifyAppInstanceStopped.class);
            helper.deregisterRecord(CRecordAppRunApplication.class);
            helper.deregisterRecord(CRecordAppStopApplication.class);

            helper.deregisterRecord(CRecordDataApplicationPreset.class);
            helper.deregisterRecord(CRecordAppGetPreset.class);
            helper.deregisterRecord(CRecordAppGetPresetList.class);
            helper.deregisterRecord(CRecordAppAddPreset.class);
            helper.deregisterRecord(CRecordAppDeletePreset.class);
            helper.deregisterRecord(CRecordAppRenamePreset.class);
            helper.deregisterRecord(CRecordAppChangePresetProperty.class);
            helper.deregisterRecord(CRecordAppCreatePresetProperty.class);
            helper.deregisterRecord(CRecordAppDeletePresetProperty.class);
            helper.deregisterRecord(CRecordAppGetPresetListForUser.class);
        }
    }
}
