/*
 * Static helpers that shut down one application instance. stopApplication stops the instance
 * through its factory, deletes its namespace, and removes it from the internal instance registry.
 * It then sends a stopped notification to local listeners, and also to an owner address when the
 * preset names one, and logs the result. The steps run in that order, and an exception from any
 * step skips all later ones. getShutDownMode reads the requested mode from a stop record.
 */
package de.renmevio.nyssr.impl.app.manager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.EShutDownMode;
import de.renmevio.nyssr.app.IApplicationFactory;
import de.renmevio.nyssr.app.IApplicationInstance;
import de.renmevio.nyssr.app.records.CRecordAppStopApplication;
import de.renmevio.nyssr.app.records.CRecordNotifyAppInstanceStopped;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.app.instance.registry.CAppInstanceEntry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.util.CUtilEnum;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CUtilStopper {

    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilStopper.class);

    private CUtilStopper() {}

    /**
     * Overwrites the envelope's sender with the target's own address. A null result is reported as
     * SUCCESS with empty text.
     */
    private static void privateSendNotifyApplicationInstanceStopped(
            @NotNull final CTarget aTarget,
            @NotNull final CEnvelope aEnvelope,
            @NotNull final IApplicationInstance aInstance,
            @Nullable final CResult aResult) throws CException {
        aEnvelope.setSender(aTarget.getAddress());
        CRecord record = CRecordNotifyAppInstanceStopped.create();
        CRecord recordInstance = aInstance.toRecord();
        CRecordNotifyAppInstanceStopped.setInstance(record, recordInstance);
        CRecordNotifyAppInstanceStopped.setResultCode(record, aResult == null ? CResultCode.SUCCESS : aResult.getCode());
        CRecordNotifyAppInstanceStopped.setResultText(record, aResult == null ? "" : aResult.getText());
        aTarget.sendNotification(aEnvelope, record);
    }

    static void sendNotifyApplicationInstanceStopped(
            @NotNull final CTarget aTarget,
            @NotNull final IApplicationInstance aInstance,
            @Nullable final CResult aResult) throws CException {
        CEnvelope env = CEnvelope.forLocalNanoService(CRecordNotifyAppInstanceStopped.class);
        privateSendNotifyApplicationInstanceStopped(aTarget, env, aInstance, aResult);
        // If an owner is specified, the owner gets the notification too.
        String ownerAddress = aInstance.getPresetProperties().get("owner.address", null);
        if(ownerAddress != null) {
            CTargetAddress owner = CTargetAddress.fromString(ownerAddress);
            if(owner != null && owner.isValid()) {
                CEnvelope ownerEnv = CEnvelope.forSingleTarget(owner);
                privateSendNotifyApplicationInstanceStopped(aTarget, ownerEnv, aInstance, aResult);
            }
        }
    }

    static EShutDownMode getShutDownMode(@NotNull final CRecord aRecord) {
        String shutdownMode = CRecordAppStopApplication.getShutdownMode(aRecord, null);
        // SAFE is the fallback passed to CUtilEnum. The record is read with a null default when it
        // has no mode.
        return CUtilEnum.fromString(EShutDownMode.class, shutdownMode, EShutDownMode.SAFE);
    }

    static void stopViaFactory(
            @NotNull final IDependencies aDependencies,
            @NotNull final CAppInstanceEntry aEntry,
            @NotNull final EShutDownMode aShutDownMode) throws Exception {
        UUID factoryId = aEntry.getApplicationId();
        IApplicationFactory factory = aDependencies.getApplicationFactoryRegistry().getFactory(factoryId);
        // Throws NOT_FOUND before anything is stopped, so the namespace and registry entry stay
        // untouched.
        if(factory == null) {
            throw new CException(CResultCode.NOT_FOUND)
                    .append("Couldn't find the application factory of instance ")
                    .append(aEntry.getInstanceId());
        }
        boolean stopped = factory.stopSafely(aEntry.getApplication());
        // In SAFE mode the factory is told the instance stopped only when stopSafely returned
        // true. In any other mode it is told even when stopSafely returned false.
        if(aShutDownMode != EShutDownMode.SAFE || stopped) {
            factory.notifyStopped(aEntry.getInstanceId());
        }
    }

    static void stopNamespace(
            @NotNull final IDependencies aDependencies,
            @NotNull final CAppInstanceEntry aEntry) throws CException {
        INamespace ns = aEntry.getNamespace();
        // An instance without a namespace skips deletion.
        if(ns != null) {
            IId nid = ns.getNID();
            LOG.info("Stop Namespace {} of application {}", nid, aEntry);
            aDependencies.getNamespaceFactory().deleteNamespace(nid);
        }
    }

    static void informInstanceRegistry(@NotNull final IDependencies aDependencies, @NotNull final UUID aInstanceId) {
        // Called after the namespace has been deleted, so the registry drops the instance last,
        // after its resources are gone.
        aDependencies.getInternalApplicationInstanceRegistry().stopInstance(aInstanceId);
    }

    static void stopApplication(
            @NotNull final IDependencies aDependencies,
            @NotNull final CTarget aTarget,
            @NotNull final CAppInstanceEntry aEntry,
            @NotNull final EShutDownMode aShutDownMode,
            @NotNull final ILogger aLogger,
            @NotNull final String aUser) throws Exception {
        // A failing step aborts the sequence. For example, a missing factory leaves the namespace
        // and registry entry in place and sends no notification.
        stopViaFactory(aDependencies, aEntry, aShutDownMode);
        stopNamespace(aDependencies, aEntry);
        informInstanceRegistry(aDependencies, aEntry.getInstanceId());
        aLogger.debug("Application instance removed: Type={}, instID={}, by User {}", aEntry.getApplicationId(), aEntry.getInstanceId(), aUser);
        sendNotifyApplicationInstanceStopped(aTarget, aEntry.getInstance(), new CResult());
        // Dump output
        CUtilSession.logApps(aDependencies, aLogger, aEntry.getInstanceId(), aEntry.getNID(), aEntry.getInstance(), "stopped");
    }

}
