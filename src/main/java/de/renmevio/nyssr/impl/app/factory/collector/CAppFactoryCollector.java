/*
 * Collects the application factories announced to it by messages, and hands launch and listing
 * requests to helper targets. The constructor binds each record ID to a handler. activate
 * registers the target. A later start-target message registers the microservice and subscribes the
 * target to node-removal and target-deregistration notifications, which prune stale factory
 * addresses from the shared CApplicationFactoryList. Add and remove messages change that list
 * directly. Launch and list requests each create a new target that gets the list, the envelope and
 * the record, and that target answers the request. deactivate removes the microservice
 * registration before it deregisters the target.
 */
package de.renmevio.nyssr.impl.app.factory.collector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.factory.collector.records.CRecordAddAppFactory;
import de.renmevio.nyssr.app.factory.collector.records.CRecordGetApplicationListForUser;
import de.renmevio.nyssr.app.factory.collector.records.CRecordLaunchApplication;
import de.renmevio.nyssr.app.factory.collector.records.CRecordRemoveAppFactory;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordNotifyTargetDeregistered;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class CAppFactoryCollector extends CTarget implements IService {
    private static final ILogger LOG = CLoggerFactory.getLogger(CAppFactoryCollector.class);

    private final IDependencies mDependencies;
    /**
     * Random UUID for this collector instance. asyncStartTarget registers the microservice under
     * this value and deactivate deregisters it, so it must stay fixed for the object's lifetime.
     */
    private final IId mInstanceId;
    /**
     * The one list that all handlers share. It is handed to each launch and list target, and the
     * two notification handlers prune it when factories disappear.
     */
    private final CApplicationFactoryList mFactoryList;

    public CAppFactoryCollector(IDependencies aDependencies) {
        mInstanceId = CIdFactory.randomOfType(EIdType.UUID);
        mDependencies = aDependencies;
        mFactoryList = new CApplicationFactoryList();
        // All handlers are bound here in the constructor, before activate registers the target.
        this.addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        this.addMessageHandler(CRecordAddAppFactory.ID, this::asyncAddAppFactory);
        this.addMessageHandler(CRecordRemoveAppFactory.ID, this::asyncRemoveAppFactory);
        this.addMessageHandler(CRecordLaunchApplication.ID, this::asyncRunApplication);
        this.addMessageHandler(CRecordGetApplicationListForUser.ID, this::asyncGetApplicationListForUser);
        this.addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved);
        this.addMessageHandler(CRecordNotifyTargetDeregistered.ID, this::asyncNotifyTargetDeregistered);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Only the target is registered here. The microservice registration and the observer
        // subscriptions wait for the start-target message, which asyncStartTarget handles.
        CAppCollectorUtils.registerTarget(mDependencies, this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
        // Uses the same mInstanceId that asyncStartTarget registered. The microservice goes before
        // the target itself is deregistered.
        CAppCollectorUtils.deregisterMicroservice(mDependencies, mInstanceId);
        deregisterTarget();
    }

    /**
     * Runs when the target is started, so getAddress is available. It publishes the collector as a
     * microservice at that address and subscribes it to removal notifications in the system
     * namespace's nano service registry.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        CAppCollectorUtils.registerMicroservice(mDependencies, mInstanceId, getAddress());
        INamespace system = mDependencies.getNamespaceFactory().getNamespace(CWellKnownNID.SYSTEM);
        assert system != null;
        INanoServiceRegistry nsr = system.getNanoServiceRegistry();
        // The observer address is this target, so these notifications come back to
        // asyncNotifyRemoteNodeRemoved and asyncNotifyTargetDeregistered.
        nsr.addObserver(CRecordNotifyRemoteNodeRemoved.class, getAddress(), false);
        nsr.addObserver(CRecordNotifyTargetDeregistered.class, getAddress(), false);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncNotifyRemoteNodeRemoved(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // Answer envelopes are skipped but still return true. Only requests prune every entry of
        // the addresses on the removed node.
        if (!aEnvelope.isAnswer()) {
            CNodeAddress remoteNode = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord, null);
            mFactoryList.notifyRemoteNodeRemoved(remoteNode);
            aEnvelope.setResultSuccess();
        }
        return true;
    }

    private boolean asyncNotifyTargetDeregistered(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (!aEnvelope.isAnswer()) {
            // Drops the deregistered target address from every application entry, so that factory
            // is no longer picked for launches.
            CTargetAddress address = CRecordNotifyTargetDeregistered.getAddress(aRecord, null);
            mFactoryList.notifyTargetRemoved(address);
            aEnvelope.setResultSuccess();
        }
        return true;
    }

    private boolean asyncAddAppFactory(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Answer envelopes return false here, unlike the two notification handlers, which return
        // true for them.
        if (aEnvelope.isAnswer()) return false;

        CRecord appRecord = CRecordAddAppFactory.getApplication(aRecord, null);
        CUtilCheck.checkNotNullEx(appRecord, "Missing application record");
        CApplicationEntry appEntry = CAppCollectorUtils.unpackApplication(appRecord);
        CTargetAddress factoryAddress = CRecordAddAppFactory.getFactoryAddress(aRecord, null);
        CUtilCheck.checkNotNullEx(factoryAddress, "Missing factory address");

        CApplicationFactoryEntry entry = new CApplicationFactoryEntry(appEntry);
        entry.addFactory(factoryAddress);

        // add returns false only when this exact factory address is already listed for the
        // application ID, and that is reported as ALREADY_REGISTERED. A different factory for the
        // same application succeeds and joins the existing entry.
        if (mFactoryList.add(appEntry, factoryAddress)) {
            LOG.info("App Factory Registered: {}", appEntry.getApplicationName());
            aEnvelope.setResultSuccess();
        } else {
            LOG.warn("App Factory already registered: {}", appEntry.getApplicationName());
            aEnvelope.setResult(CResultCode.ALREADY_REGISTERED, "Already registered");
        }
        return true;
    }

    private boolean asyncRemoveAppFactory(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;

        UUID applicationId = CRecordRemoveAppFactory.getApplicationId(aRecord, null);
        CUtilCheck.checkNotNullEx(applicationId, "Missing application ID");
        CTargetAddress factoryAddress = CRecordRemoveAppFactory.getFactoryAddress(aRecord, null);
        CUtilCheck.checkNotNullEx(factoryAddress, "Missing factory address");

        // NOT_FOUND covers both an unknown application ID and an address not listed for it. The
        // entry stays in the map even after its last factory is removed.
        if (mFactoryList.removeFactory(applicationId, factoryAddress)) {
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(CResultCode.NOT_FOUND, "Not found");
        }
        return true;
    }

    private boolean asyncRunApplication(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;

        UUID applicationId = CRecordLaunchApplication.getApplicationId(aRecord, null);
        CUtilCheck.checkNotNullEx(applicationId, "Missing application ID");
        CRecordLaunchApplication.getSessionToken(aRecord, null);
        // The launch is delegated to a new CTargetRunApplication, which gets the list, the
        // envelope and the request. This handler sets no result itself.
        CTargetRunApplication tgt = new CTargetRunApplication(mFactoryList, aEnvelope, aRecord);
        getTargetRegistry().registerTarget(tgt);
        return true;
    }

    private boolean asyncGetApplicationListForUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;

        // The session token comes from the envelope, not from the record.
        byte[] sessionToken = aEnvelope.getSessionToken();
        CUtilCheck.checkNotNullEx(sessionToken, "Missing session token");
        // A missing platform defaults to "", which checkEmptyString then rejects before any target
        // is created.
        String platform = CRecordGetApplicationListForUser.getPlatform(aRecord, "");
        CUtilCheck.checkEmptyString(platform, "Missing application platform");
        CTargetGetApplicationList tgt = new CTargetGetApplicationList(mFactoryList, aEnvelope, aRecord);
        getTargetRegistry().registerTarget(tgt);
        return true;
    }


}
