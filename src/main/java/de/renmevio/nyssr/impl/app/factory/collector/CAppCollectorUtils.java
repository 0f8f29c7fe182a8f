/*
 * Converts application records into entries and back, registers the collector as a local
 * microservice and as a target in the application registry namespace, and builds per-user lists of
 * application records. Unpacking and packing copy the same eight fields in opposite directions.
 * The list builder reuses packing to emit one record for each factory entry that passes its
 * filters. Every registration helper reaches the platform through the given IDependencies.
 */
package de.renmevio.nyssr.impl.app.factory.collector;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.factory.collector.CConstantsAppFactoryCollector;
import de.renmevio.nyssr.app.factory.collector.records.CRecordAddAppFactory;
import de.renmevio.nyssr.app.factory.collector.records.CRecordApplication;
import de.renmevio.nyssr.app.factory.collector.records.CRecordLaunchApplication;
import de.renmevio.nyssr.app.factory.collector.records.CRecordRemoveAppFactory;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers for the collector: conversion between application records and entries,
 * microservice and target registration, and building the per-user application list.
 */
class CAppCollectorUtils {
    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private CAppCollectorUtils() {}

    @NotNull
    static CApplicationEntry unpackApplication(@NotNull CRecord aAppRecord) throws CException {
        UUID id = CRecordApplication.getId(aAppRecord, null);
        // Throws when the record has no id, because entries are keyed, compared and hashed by it.
        CUtilCheck.checkNotNullEx(id, "Missing app id");
        // The second argument is the fallback for a missing field. A record that carries only an
        // id still unpacks, with empty strings, no permissions and empty properties.
        String name = CRecordApplication.getName(aAppRecord, "");
        String shortDescription = CRecordApplication.getShortDescription(aAppRecord, "");
        String longDescription = CRecordApplication.getLongDescription(aAppRecord, "");
        String icon = CRecordApplication.getIcon(aAppRecord, "");
        String platform = CRecordApplication.getPlatform(aAppRecord, "");
        String[] permissions = CRecordApplication.getPermissions(aAppRecord, new String[0]);
        CStringProperties properties = CRecordApplication.getProperties(aAppRecord, new CStringProperties());
        return new CApplicationEntry(id, name, shortDescription, longDescription, icon, platform, permissions, properties);
    }

    @NotNull
    static CRecord packApplication(@NotNull CApplicationEntry aEntry) throws CException {
        // Writes exactly the fields that unpackApplication reads, so an entry survives a pack and
        // unpack round trip field by field.
        CRecord record = CRecordApplication.create();
        CRecordApplication.setId(record, aEntry.getApplicationId());
        CRecordApplication.setName(record, aEntry.getApplicationName());
        CRecordApplication.setShortDescription(record, aEntry.getShortApplicationDescription());
        CRecordApplication.setLongDescription(record, aEntry.getLongApplicationDescription());
        CRecordApplication.setIcon(record, aEntry.getIconPath());
        CRecordApplication.setPlatform(record, aEntry.getPlatform());
        CRecordApplication.setPermissions(record, aEntry.getPermissions());
        CRecordApplication.setProperties(record, aEntry.getProperties());
        return record;
    }

    /**
     * Announces the collector as a local microservice under its instance id and address. It lists
     * the three record types handled through that service.
     */
    static void registerMicroservice(@NotNull IDependencies aDependencies, @NotNull IId aInstanceId, @NotNull CTargetAddress aAddress) throws CException {
        // These descriptions are what the microservice advertises. They must match the record ids
        // the collector actually handles.
        List<CDescriptionOfRecord> records = new ArrayList<>();
        records.add(new CDescriptionOfRecord(CRecordAddAppFactory.ID, "AddAppFactory"));
        records.add(new CDescriptionOfRecord(CRecordRemoveAppFactory.ID, "RemoveAppFactory"));
        records.add(new CDescriptionOfRecord(CRecordLaunchApplication.ID, "LaunchApplication"));

        aDependencies.getHelperForLocalMicroServices().registerMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID,
                "Collector for Application Factories and Application Starter", records, aInstanceId, aAddress);
    }

    /**
     * The instance id must be the one passed to registerMicroservice, because the helper
     * identifies the registration by the microservice id plus that instance id.
     */
    static void deregisterMicroservice(@NotNull IDependencies aDependencies, @NotNull IId aInstanceId) throws CException {
        aDependencies.getHelperForLocalMicroServices().deregisterMicroService(
                CConstantsAppFactoryCollector.MICROSERVICE_ID, aInstanceId);
    }

    /**
     * Creates and registers the application registry namespace, then registers the target in it.
     */
    static void registerTarget(@NotNull IDependencies aDependencies, @NotNull ITarget aTarget) throws CException {
        // The target registry is reached through the namespace, so the namespace has to exist
        // before the target can be registered.
        INamespace ns = aDependencies.getNamespaceFactory().createAndRegisterNamespace(CWellKnownNID.APP_REGISTRY, "AppRegistry");
        ns.getTargetRegistry().registerTarget(aTarget);
    }

    /**
     * Builds the records that the caller's rights may start and that match the requested platform.
     */
    @NotNull
    public static List<CRecord> fill(@NotNull Collection<CApplicationFactoryEntry> aFactories, @Nullable String[] aRights, @NotNull String aPlatform) throws CException {
        List<CRecord> list = new ArrayList<>();
        // A null rights array is replaced by an empty one, so the permission check never receives
        // null.
        String[] rights = aRights == null ? new String[0] : aRights;
        for (CApplicationFactoryEntry entry : aFactories) {
            CApplicationEntry application = entry.getApplication();
            // Null or empty rights match nothing. With three factories and rights of length zero,
            // the returned list is empty.
            if ((aRights != null) && (aRights.length > 0)) {
                if (application.isStartingAllowed(rights)) {
                    // The platform match ignores case, so an entry for "Android" is returned for a
                    // request for "android".
                    if (application.getPlatform().equalsIgnoreCase(aPlatform)) {
                        // Each passing factory entry yields its own record, in the iteration order
                        // of the given collection.
                        CRecord record = packApplication(application);
                        list.add(record);
                    }
                }
            }
        }
        return list;
    }
}
