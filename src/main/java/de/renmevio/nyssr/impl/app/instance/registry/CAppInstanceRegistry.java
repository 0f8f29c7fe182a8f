/*
 * Keeps a live map of application instances keyed by their LID and a bounded, oldest-first list of
 * stopped ones, and serves both to local callers and as a message target. activate reads the
 * stopped-list limit, installs three record handlers, registers the object under a well-known TID
 * and publishes it as two services. Callers register an instance, attach its application (which
 * marks it running), may pause or resume it, and stopInstance moves it from the map to the stopped
 * list. Reads return fresh IApplicationInstance snapshots built from the entries rather than the
 * entries themselves. The map is concurrent; the stopped list is guarded by synchronizing on
 * itself.
 */
package de.renmevio.nyssr.impl.app.instance.registry;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.app.EAppInstanceStatus;
import de.renmevio.nyssr.app.IApplication;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationInstance;
import de.renmevio.nyssr.app.IApplicationInstanceRegistry;
import de.renmevio.nyssr.app.IApplicationPreset;
import de.renmevio.nyssr.app.records.CRecordAppGetInstanceList;
import de.renmevio.nyssr.app.records.CRecordNotifyAppInstanceStopped;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.app.CUtilApplication;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.time.CUtilDuration;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds all data about running application instances.
 * Instances are created from an application preset:
 * <p>
 * Application
 * |
 * +-- Preset 1..n -- Instance 1..m
 * <p>
 * Stopped instances are kept in a limited list of stopped instances.
 */
final class CAppInstanceRegistry extends CTarget implements IApplicationInstanceRegistry,
        IInternalApplicationInstanceRegistry, IService {
    private static final ILogger LOG = CLoggerFactory.getLogger(CAppInstanceRegistry.class);

    /**
     * Holds only instances that have not been stopped; stopInstance removes entries from here
     * before they reach mStoppedAppInstances.
     */
    private final Map<UUID, CAppInstanceEntry> mAppInstances = new ConcurrentHashMap<>();
    /**
     * Every access synchronizes on this list, because LinkedList is not thread-safe and it is
     * changed from stopInstance.
     */
    private final LinkedList<CAppInstanceEntry> mStoppedAppInstances = new LinkedList<>();
    private final IDependencies mDependencies;
    /**
     * Replaced by the configured value in activate; 0 or less turns off trimming of the stopped
     * list.
     */
    private int mMaxStoppedInstances = 20;

    public CAppInstanceRegistry(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
        // Runs first so the stopped-list limit is set before any handler or service caller can
        // reach this registry.
        privateReadConfiguration();

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordAppGetInstanceList.ID, this::asyncGetAppInstanceList);
        addMessageHandler(CRecordNotifyAppInstanceStopped.ID, this::asyncNotifyAppInstanceStopped);

        INamespace ns = CUtilApplication.getOrCreateNamespace();
        ns.getTargetRegistry().registerTarget(this, CConstants.TID);

        aServiceRegistry.registerService(IInternalApplicationInstanceRegistry.class, this);
        aServiceRegistry.registerService(IApplicationInstanceRegistry.class, this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
        deregisterTarget();
    }

    /**
     * Runs when this target is started: it publishes the target's address under MODULE_NAME in the
     * name database and subscribes to instance-list records. Answers are not handled here, so
     * false lets them pass on.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        mDependencies.getNameDb().getTargetAddressDatabase().putName(getAddress(), CConstants.MODULE_NAME);
        mDependencies.getRecordHelper().addObserver(CRecordAppGetInstanceList.class, this, false);

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Acknowledges the notification with success without touching the map or the stopped list;
     * answers are passed over.
     */
    private boolean asyncNotifyAppInstanceStopped(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Fills the incoming request record with one record per running instance and marks the
     * envelope successful; a CException from any conversion propagates and no result is set.
     */
    private boolean asyncGetAppInstanceList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws
            CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        CRecord[] apps = getApplicationInstances();
        CRecordAppGetInstanceList.setAppInstanceList(aRecord, apps);

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * IApplicationInstanceRegistry
     */
    @Override
    @NotNull
    public Collection<IApplicationInstance> getAll() {
        // Each call builds new snapshot objects, so later changes to an entry are not seen in the
        // returned collection; stopped instances are not included.
        List<IApplicationInstance> list = new ArrayList<>();

        for (CAppInstanceEntry e : mAppInstances.values()) {
            list.add(e.getInstance());
        }

        return list;
    }

    @Nullable
    public IApplicationInstance getInstanceByID(@NotNull UUID aInstanceId) {
        // Passing true makes a miss log a warning, unlike getEntry, which looks up silently.
        CAppInstanceEntry entry = privateGetEntry(aInstanceId, true);
        if (entry != null) {
            return entry.getInstance();
        }
        return null;
    }


    /**
     * Checks whether a stopped instance of the given preset is kept in the list of stopped instances.
     */
    public boolean hasBeenRunAlready(@NotNull String aPresetName) {
        // Only the bounded stopped list is searched, so a preset whose stop has been trimmed out,
        // or which is only running, gives false.
        synchronized (mStoppedAppInstances) {
            for (CAppInstanceEntry e : mStoppedAppInstances) {
                if (e.getPresetName().equals(aPresetName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isPaused(@NotNull UUID aInstanceId) {
        // Goes through privateCheckAndGet, so a null or unknown ID is handled by CUtilCheck rather
        // than returning false.
        CAppInstanceEntry entry = privateCheckAndGet(aInstanceId);
        return (entry.getInstance().getStatus() == EAppInstanceStatus.PAUSED);
    }

    public boolean isRunning(@NotNull String aPresetName) {
        // Matches on preset name over all live entries, whatever their status, so a paused or
        // newly registered instance also counts as running.
        for (CAppInstanceEntry e : mAppInstances.values()) {
            if (e.getPresetName().equals(aPresetName)) {
                return true;
            }
        }
        return false;
    }

    public IApplicationInstance pause(@NotNull UUID aInstanceId) {
        CAppInstanceEntry entry = privateCheckAndGet(aInstanceId);
        // Requires setApplication to have supplied an application; the application is told first,
        // and the status changes only if that call returns.
        entry.getApplication().pause();
        entry.setStatus(EAppInstanceStatus.PAUSED);
        return entry.getInstance();
    }

    public IApplicationInstance resume(@NotNull UUID aInstanceId) {
        CAppInstanceEntry entry = privateCheckAndGet(aInstanceId);
        entry.getApplication().resume();
        entry.setStatus(EAppInstanceStatus.RUNNING);
        return entry.getInstance();
    }

    public void setProperty(@NotNull String aPresetName, @NotNull String aKey, String aValue) {
        // Writes to the preset registry rather than to any instance entry, so the value belongs to
        // the preset named, not to a running instance.
        mDependencies.getApplicationPresetRegistry().createProperty(aPresetName, aKey, aValue);
    }

    /**
     * Creates an entry for a new application instance and registers it.
     */
    @Override
    public IApplicationInstance registerInstance(
            @NotNull IApplicationDescription aDescription,
            @NotNull IApplicationPreset aPreset,
            @NotNull UUID aInstanceId,
            @NotNull IId aNID,
            @NotNull CNodeAddress aNode,
            @NotNull INamespace aNamespace,
            @Nullable CNodeAddress aRemoteSkinClientNode,
            @NotNull UUID aSessionToken,
            @NotNull String aUserId) {

        // A new entry starts with status STOPPED and copies the preset properties; it becomes
        // RUNNING only when setApplication is called.
        CAppInstanceEntry entry = new CAppInstanceEntry(aDescription, aPreset, aInstanceId, aNID, aNode, aNamespace,
                aRemoteSkinClientNode, aSessionToken, aUserId);

        // put replaces any entry already held under the same LID.
        mAppInstances.put(aInstanceId, entry);
        return entry.getInstance();
    }

    @Override
    public void setApplication(@NotNull UUID aApplicationInstance, @Nullable IApplication aApplication) {
        // An unknown ID is ignored silently; for a known one the entry also switches to RUNNING
        // and resets its start time.
        CAppInstanceEntry entry = mAppInstances.get(aApplicationInstance);
        if (entry != null) {
            entry.setApplication(aApplication);
        }
    }

    private void setStatus(@NotNull UUID aInstanceId, @NotNull EAppInstanceStatus aStatus) {
        CAppInstanceEntry entry = privateGetEntry(aInstanceId, false);
        if (entry != null) {
            entry.setStatus(aStatus);
        }
    }

    /**
     * IInternalApplicationInstanceRegistry
     * On a stop event the instance entry is removed from the registry and kept in the list of stopped instances.
     */
    @Override
    public void stopInstance(@NotNull UUID aInstanceId) {
        // Removing first means concurrent lookups stop finding the instance before it is marked
        // STOPPED and archived; an unknown or already stopped ID does nothing.
        CAppInstanceEntry entry = mAppInstances.remove(aInstanceId);
        if (entry != null) {
            entry.setStatus(EAppInstanceStatus.STOPPED);
            privateAddStoppedInstance(entry);
        }
    }

    /**
     * IInternalApplicationInstanceRegistry
     * Gets the manager for an app instance
     *
     * @param aInstanceId The local id (LID) for the instance
     * @return The entry or null
     */
    @Override
    @Nullable
    public CAppInstanceEntry getEntry(@NotNull UUID aInstanceId) {
        return privateGetEntry(aInstanceId, false);
    }

    @Nullable
    private CAppInstanceEntry privateGetEntry(@Nullable UUID aInstanceId, boolean aDoLog) {
        CAppInstanceEntry result = null;
        // A null ID gives null instead of being passed to ConcurrentHashMap, which rejects null
        // keys.
        if (aInstanceId != null) {
            result = mAppInstances.get(aInstanceId);
        }
        if (result == null && aDoLog) {
            LOG.warn("No application instance found with that ID: {}",
                    new Object[]{aInstanceId == null ? "null" : aInstanceId.toString()});
        }
        return result;
    }

    private void privateAddStoppedInstance(@NotNull CAppInstanceEntry aInst) {
        synchronized (mStoppedAppInstances) {
            // Newest goes to the end, so trimming from the front drops the oldest. Example: limit
            // 20 with 20 kept, adding one makes 21 and one removeFirst brings it back to 20.
            mStoppedAppInstances.addLast(aInst);
            if (mMaxStoppedInstances > 0) {
                while (mStoppedAppInstances.size() > mMaxStoppedInstances) {
                    mStoppedAppInstances.removeFirst();
                }
            }
        }
    }

    private void privateReadConfiguration() {
        Preferences preferences = mDependencies.getKernelConfiguration().getPreferences("application");

        preferences = preferences.node("instance");

        // The key is read from the "instance" node under the "application" preferences; an
        // unparsable value becomes 0, which disables trimming.
        String str = preferences.get("maxSavedStoppedInstances", "50");
        mMaxStoppedInstances = CUtilInteger.fromString(str, 0);
    }

    private CAppInstanceEntry privateCheckAndGet(UUID aInstanceId) {
        CUtilCheck.checkNotNull(aInstanceId, "InstanceId is null");
        CAppInstanceEntry instance = mAppInstances.get(aInstanceId);
        CUtilCheck.checkNotNull(instance, "Instance %s not found", aInstanceId.toString());
        return instance;
    }

    @Override
    public void dump() {
        StringBuilder sb = new StringBuilder(1000);
        // The table is built only when debug logging is on; each column is padded and cut to a
        // fixed width, e.g. %-30.30s keeps names to exactly 30 characters.
        if (LOG.isDebugEnabled()) {
            sb.append(CUtilString.LINE_CRLF);
            sb.append("* Applications running:\n");
            sb.append(
                    "* AppID   InstID  Name                          PresetName                    Running since\n");
            for (CAppInstanceEntry e : mAppInstances.values()) {
                sb.append(String.format("* %-8.8s", CUtilUuid.toShortString(e.getApplicationId())));
                sb.append(String.format("%-8.8s", CUtilUuid.toShortString(e.getInstanceId())));
                sb.append(String.format("%-30.30s", e.getApplicationName()));
                sb.append(String.format("%-30.30s", e.getPresetName()));
                // The start time is reset when an application is attached, so the uptime counts
                // from that moment, not from registration.
                LocalDateTime timeStarted = e.getTimeStarted();
                LocalDateTime now = LocalDateTime.now();
                Duration between = Duration.between(timeStarted, now);
                long millis = between.toMillis();
                String timeString = CUtilDuration.millisToShortDHMS(millis);
                sb.append(String.format("%s", timeString));
                sb.append(CUtilString.CRLF);
            }
            sb.append(CUtilString.LINE_CRLF);
            LOG.debug(sb.toString());
        }
    }

    @Override
    @NotNull
    public List<UUID> getInstancesForNode(@NotNull CNodeAddress aNode) {
        List<UUID> result = new ArrayList<>();
        for (CAppInstanceEntry entry : mAppInstances.values()) {
            CNodeAddress remoteSkinClientNode = entry.getRemoteSkinClientNode();
            // Compares against the remote skin client node, not the node running the instance;
            // entries without a skin client hold null and never match.
            if (aNode.equals(remoteSkinClientNode)) {
                result.add(entry.getInstanceId());
            }
        }
        return result;
    }

    private CRecord @NotNull [] getApplicationInstances() throws CException {
        List<CRecord> list = new ArrayList<>();

        // Built from getAll snapshots, so only instances in the live map are listed.
        for (IApplicationInstance entry : getAll()) {
            CRecord rec = entry.toRecord();
            list.add(rec);
        }

        CRecord[] arr = new CRecord[list.size()];
        arr = list.toArray(arr);
        return arr;
    }
}
