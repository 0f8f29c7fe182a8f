package de.renmevio.nyssr.impl.app.instance.registry;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.CApplicationInstance;
import de.renmevio.nyssr.app.EAppInstanceStatus;
import de.renmevio.nyssr.app.IApplication;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationInstance;
import de.renmevio.nyssr.app.IApplicationPreset;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.time.LocalDateTime;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This entry exists for each application instance and keeps the data of that instance.
 */

public final class CAppInstanceEntry {

    //
    // NOTE:
    // The data here is duplicated with CApplicationInstance
    // This class handles parameters that could be changed
    //
    private final AtomicLong mActivityCounter = new AtomicLong(0L);

    // Description of the application
    private final UUID mApplicationId;
    private final String mApplicationName;
    private final String mShortDescription;
    private final String mLongDescription;
    private final String mIconPath;

    // Description of the application preset
    private final String mPresetName;
    /**
     * Preset properties are kept as received. The per-instance properties below are a separate
     * object built from them.
     */
    private final CStringProperties mPresetProperties;

    // Description of the application instance
    private final UUID mInstanceId; // This is the LID
    private final INamespace mNamespace;
    private final CNodeAddress mNodeAddress;
    private final IId mNID;

    private final CNodeAddress mRemoteSkinClientNode;

    private final UUID mSessionToken;
    private final String mUserId;

    /**
     * Per-instance properties, created in the constructor from the preset properties.
     */
    private final CStringProperties mProperties;

    /**
     * Starts as STOPPED. start() sets RUNNING, stop() sets STOPPING, and the registry also sets
     * PAUSED and STOPPED.
     */
    private EAppInstanceStatus mStatus;
    /**
     * Stays null until setTargetAddress is called, and is passed into snapshots as it is.
     */
    private CTargetAddress mTargetAddress;
    /**
     * Set when the entry is created and reset by start(), so once an application is attached it
     * marks the last start.
     */
    private LocalDateTime mStartTime;

    private IApplication mApplication;
    /**
     * 0 means no ping has been received yet. Otherwise it holds wall-clock milliseconds from
     * System.currentTimeMillis.
     */
    private long mTimeOfLastPing;

    /**
     * Application instance entry in the registry
     *
     * @param aApplicationDescription The application
     * @param aPreset                 Preset to start the instance from
     * @param aInstanceId             LID of the application instance
     * @param aNID                    The NID of this instance
     * @param aNodeAddress            Address of the node which runs the instance
     * @param aNamespace              Namespace (in this node) the instance runs in
     * @param aRemoteSkinClientNode   Node of the remote skin client, or null
     * @param aSessionToken           Token used in the client to start the instance.
     * @param aUserId                 ID of the user
     */
    CAppInstanceEntry(@NotNull IApplicationDescription aApplicationDescription, @NotNull
            IApplicationPreset aPreset, @NotNull UUID aInstanceId, @NotNull IId aNID, @NotNull CNodeAddress
                              aNodeAddress, @NotNull INamespace aNamespace,
                      @Nullable CNodeAddress aRemoteSkinClientNode, @NotNull UUID aSessionToken, @NotNull String aUserId) {

        mApplicationId = aApplicationDescription.getAppId();
        mApplicationName = aApplicationDescription.getName();
        mShortDescription = aApplicationDescription.getShortDescription();
        mLongDescription = aApplicationDescription.getLongDescription();
        mIconPath = aApplicationDescription.getIconPath();

        mPresetName = aPreset.getPresetName();
        mPresetProperties = aPreset.getProperties();
        mInstanceId = aInstanceId;
        mNodeAddress = aNodeAddress;
        mNID = aNID;
        // A new entry is not running yet. It becomes RUNNING only when setApplication calls
        // start().
        mStatus = EAppInstanceStatus.STOPPED;
        mTargetAddress = null;
        mStartTime = LocalDateTime.now();
        mNamespace = aNamespace;
        mTimeOfLastPing = 0;
        mRemoteSkinClientNode = aRemoteSkinClientNode;
        mSessionToken = aSessionToken;
        mUserId = aUserId;

        // Must come after mPresetProperties is assigned, because it is built from that field.
        mProperties = new CStringProperties(mPresetProperties);
    }

    public IApplication getApplication() {
        return mApplication;
    }

    /**
     * The application is stored before start() marks the entry RUNNING. The registry may pass null
     * here and the entry is still marked RUNNING.
     */
    void setApplication(IApplication aApplication) {
        this.mApplication = aApplication;
        start();
    }

    public long getActivityCounter() {
        return mActivityCounter.get();
    }

    public CTargetAddress getTargetAddress() {
        return mTargetAddress;
    }

    public void setTargetAddress(@Nullable CTargetAddress aAddress) {
        mTargetAddress = aAddress;
    }

    @NotNull
    public String getShortDescription() {
        return mShortDescription;
    }

    @NotNull
    public String getLongDescription() {
        return mLongDescription;
    }

    @NotNull
    public String getIconPath() {
        return mIconPath;
    }

    @NotNull
    public UUID getApplicationId() {
        return mApplicationId;
    }

    @NotNull
    public String getApplicationName() {
        return mApplicationName;
    }

    @NotNull
    public UUID getInstanceId() {
        return mInstanceId;
    }

    public IId getNID() {
        return mNID;
    }

    @NotNull
    public CNodeAddress getNodeAddress() {
        return mNodeAddress;
    }

    @Nullable
    public INamespace getNamespace() {
        return mNamespace;
    }

    @NotNull
    public String getPresetName() {
        return mPresetName;
    }

    @NotNull
    public CStringProperties getPresetProperties() {
        return mPresetProperties;
    }

    @NotNull
    public CStringProperties getProperties() {
        return mProperties;
    }

    @NotNull
    public EAppInstanceStatus getStatus() {
        return mStatus;
    }

    public void setStatus(EAppInstanceStatus aStatus) {
        mStatus = aStatus;
    }

    @NotNull
    public LocalDateTime getTimeStarted() {
        return mStartTime;
    }

    public long getTimeOfLastPing() {
        return mTimeOfLastPing;
    }

    //
    // Stores the current time as the time of the last ping
    //
    public void notifyPing() {
        // Wall-clock time, so compare it with System.currentTimeMillis and not with
        // System.nanoTime.
        this.mTimeOfLastPing = System.currentTimeMillis();
    }

    // TODO Implement changing a property
    public void setProperty(@NotNull String aKey, @NotNull String aValue) {

    }

    public String getUserId() {
        return mUserId;
    }

    public void start() {
        mStatus = EAppInstanceStatus.RUNNING;
        mStartTime = LocalDateTime.now();
    }

    public void stop() {
        // Only marks the entry as STOPPING. The registry's stopInstance sets STOPPED and moves the
        // entry to the stopped list.
        mStatus = EAppInstanceStatus.STOPPING;
    }

    @NotNull
    public CRecord toRecord() throws CException {
        // Serialises a fresh snapshot, so it reflects the current status and target address.
        return getInstance().toRecord();
    }

    @Nullable
    public CNodeAddress getRemoteSkinClientNode() {
        return mRemoteSkinClientNode;
    }

    /**
     * Each call creates a new CApplicationInstance from the current field values. The activity
     * counter is read once, at that moment.
     */
    @NotNull
    public IApplicationInstance getInstance() {
        return new CApplicationInstance(mApplicationId, mApplicationName, mShortDescription,
                mLongDescription, mIconPath, mPresetName, mPresetProperties, mInstanceId, mNID,
                mNodeAddress, mStartTime, mRemoteSkinClientNode, mTargetAddress, mActivityCounter.get(), mStatus,
                mSessionToken, mUserId);
    }

    @Override
    public String toString() {
        return mApplicationName + " AppInstanceId=" + mInstanceId + " status=" + mStatus + " Address=" +
                mTargetAddress;
    }
}
