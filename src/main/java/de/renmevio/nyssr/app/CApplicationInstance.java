package de.renmevio.nyssr.app;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.records.CRecordDataApplicationInstance;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes an application instance.
 * <p>
 * This is mainly used to broadcast the existence of a specific application on a specific node.
 * Or to persist a running application.
 *
 * @see IApplicationInstance
 *
 */
public final class CApplicationInstance implements IApplicationInstance {

    private final long                  mActivityCounter;
    private final UUID                  mInstanceID;
    private final IId                   mNID;
    private final CNodeAddress          mNodeAddress;
    private final LocalDateTime         mTimeStarted;
    private final CNodeAddress          mRemoteSkinClientNode;
    private final UUID                  mSessionToken;
    private final String                mUserId;

    private final UUID                  mApplicationId;
    private final String                mApplicationName;
    private final String                mApplicationDescription1;
    private final String                mApplicationDescription2;
    private final String                mApplicationIconPath;
    private final String                mPresetName;
    private final CStringProperties     mProperties;
    private final CTargetAddress        mAddress;

    private final EAppInstanceStatus    mStatus;

    /**
     * Constructor.
     *
     * @param aApplicationId           The application id.
     * @param aApplicationName         The application name.
     * @param aApplicationDescription1 The application brief description.
     * @param aApplicationDescription2 The application long description.
     * @param aApplicationIconPath     The path to the icon of the application.
     * @param aPresetName              The preset name used on this instance.
     * @param aProperties              The properties used by this instance.
     * @param aInstanceID              The instance id.
     * @param aNID                     The namespace id assigned to this application.
     * @param aNodeAddress             The node where this instance lives on.
     * @param aTimeStarted             The time when the instance was started.
     * @param aRemoteSkinClientNode    The node address of the client that currently uses this one for the remote skin.
     * 								   Should be {@code null} if the app is running headless.
	 * @param aInstanceAddress		   The target address of this instance.
     * @param aActivityCounter         The current value of the activity counter.
     * @param aStatus                  The status of the instance.
	 * @param aSessionToken			   The session token that is used for the connection the client that created this.
	 * @param aUserId				   The id of the user under which this instance runs.
     */
    public CApplicationInstance(@NotNull UUID aApplicationId,
                                @NotNull String aApplicationName,
                                @NotNull String aApplicationDescription1,
                                @NotNull String aApplicationDescription2,
                                @NotNull String aApplicationIconPath,
                                @NotNull String aPresetName,
                                @NotNull CStringProperties aProperties,
                                @NotNull UUID aInstanceID,
                                @NotNull IId aNID,
                                @NotNull CNodeAddress aNodeAddress,
                                @NotNull LocalDateTime aTimeStarted,
								@Nullable CNodeAddress aRemoteSkinClientNode,
								@NotNull CTargetAddress aInstanceAddress,
								long aActivityCounter,
                                @NotNull EAppInstanceStatus aStatus,
								@NotNull UUID aSessionToken,
								@NotNull String aUserId) {
        // References are stored as given. The properties object is not copied, so the caller's
        // later changes show through getPresetProperties.
        mApplicationId            = aApplicationId;
        mApplicationName          = aApplicationName;
        mApplicationDescription1  = aApplicationDescription1;
        mApplicationDescription2  = aApplicationDescription2;
        mApplicationIconPath      = aApplicationIconPath;
        mPresetName               = aPresetName;
        mProperties               = aProperties;
        mInstanceID               = aInstanceID;
        mNID                      = aNID;
        mNodeAddress              = aNodeAddress;
        mTimeStarted              = aTimeStarted;
        mStatus                   = aStatus;
		mRemoteSkinClientNode 	  = aRemoteSkinClientNode;
        mActivityCounter          = aActivityCounter;
        mAddress                  = aInstanceAddress;
		mSessionToken			  = aSessionToken;
		mUserId					  = aUserId;
    }

    /**
     * Factory to create an instance.
     * <p>
     * This ensures that all needed data must be present in the record. If not, {@code null} will be
     * returned.
     *
     * @param aRecord The record where the instance is serialized.
     *
     * @return The instace or {@code null} if the record does not contain the needed data.
     *
     * @see CRecordDataApplicationInstance
     */
    public static CApplicationInstance create(@NotNull CRecord aRecord) {
        CUtilCheck.checkNotNull(aRecord, "Record is null");
        // Checked first, so a record of another type is rejected before any field is read.
        CUtilCheck.checkEqual(aRecord.getId(), CRecordDataApplicationInstance.ID, "Wrong record type: this is not a %s", CRecordDataApplicationInstance.class.getSimpleName());

        // Fields read with a null default are the mandatory ones checked below; those with an
        // empty-string default are optional.
        final UUID          applicationID           = CRecordDataApplicationInstance.getApplicationId(aRecord, null);
        final String        name                    = CRecordDataApplicationInstance.getApplicationName(aRecord, "");
        final String        description1            = CRecordDataApplicationInstance.getApplicationDescription1(aRecord, "");
        final String        description2            = CRecordDataApplicationInstance.getApplicationDescription2(aRecord, "");
        final String        iconPath                = CRecordDataApplicationInstance.getApplicationIcon(aRecord, "");
        final String        presetName              = CRecordDataApplicationInstance.getPresetName(aRecord, null);
        CStringProperties   presetProperties        = CRecordDataApplicationInstance.getPresetProperties(aRecord, null);
        final UUID          instanceID              = CRecordDataApplicationInstance.getInstanceId(aRecord, null);
        final IId           instanceNID             = CRecordDataApplicationInstance.getInstanceNid(aRecord, null);
        final long          activityCounter         = CRecordDataApplicationInstance.getInstanceActivityCounter(aRecord, 0L);
        final CNodeAddress  nodeAddress             = CRecordDataApplicationInstance.getInstanceNode(aRecord, null);
        LocalDateTime       timeStarted             = CRecordDataApplicationInstance.getInstanceTimeStarted(aRecord, null);
                            // A missing start time becomes the moment of parsing, on the clock of
                            // the node that reads the record.
                            timeStarted             = timeStarted == null ? LocalDateTime.now() : timeStarted;
        CTargetAddress      targetAddress           = CRecordDataApplicationInstance.getInstanceAddress(aRecord, null);
							// A missing target address is rebuilt from IId.INVALID, the instance
							// nid and the node. This runs before the mandatory check below, so it
							// may be built from null parts of a record that is then rejected.
							targetAddress			= null == targetAddress ? new CTargetAddress(IId.INVALID, instanceNID, nodeAddress) : targetAddress;
        final CNodeAddress  remoteSkinClientNode    = CRecordDataApplicationInstance.getRemoteSkinClientNode(aRecord, null);
        final String        paramStatus             = CRecordDataApplicationInstance.getInstanceStatus(aRecord, null);
        // UNKNOWN is the fallback status when the stored name is missing or does not match a
        // constant.
        final EAppInstanceStatus status             = CUtilEnum.fromString(EAppInstanceStatus.class, paramStatus, EAppInstanceStatus.UNKNOWN);
		final UUID			sessionToken			= CRecordDataApplicationInstance.getSessionToken(aRecord, null);
		final String	    userId					= CRecordDataApplicationInstance.getUserId(aRecord, "");

        // Any missing mandatory value makes create return null instead of throwing, so callers
        // must check the result. The remote skin node is not required, since a headless instance
        // has none; the user id is not required either.
        if ((null == applicationID) || !CUtilString.isValid(name) || !CUtilString.isValid(presetName) || (null == instanceID) ||
			(null == instanceNID) || (null == nodeAddress) || (null == sessionToken)) {
            return null;
        }

        // Preset properties are optional; an absent set becomes an empty one.
        presetProperties = null == presetProperties ? new CStringProperties() : presetProperties;

        return new CApplicationInstance(applicationID,
                                        name,
                                        description1,
                                        description2,
                                        iconPath,
                                        presetName,
                                        presetProperties,
                                        instanceID,
                                        instanceNID,
                                        nodeAddress,
                                        timeStarted,
                                        remoteSkinClientNode,
                                        targetAddress,
                                        activityCounter,
                                        status,
										sessionToken,
										userId);
    }

    /**
     * Returns the activity counter's current value.<br>
     * The activity counter is a measure to see how busy this object is or was.
     *
     * @return The value.
     */
    @Override
    public long getActivityCounter() {
        return mActivityCounter;
    }

    /**
     * Returns the current target address of this object.
     *
     * @return the address.
     */
    public @NotNull CTargetAddress getAddress() {
        return mAddress;
    }

	/**
	 * Returns the current target address of this object.
	 *
	 * @return the address.
	 */
	@Override
	public CTargetAddress getTargetAddress() {
		// Returns the same value as getAddress; this is the interface method.
		return mAddress;
	}

    /**
     * Returns the brief description of this application instance.
     *
     * @return The description.
     */
    @Override
    public @NotNull String getShortDescription() {
        // Description1 holds the short text and Description2 the long one.
        return mApplicationDescription1;
    }

    /**
     * Returns the detailed description of this application instance.
     *
     * @return The description.
     */
    @Override
    public @NotNull String getLongDescription() {
        return mApplicationDescription2;
    }

    /**
     * Returns the path to the icon of this application instance.
     *
     * @return The path.
     */
    @Override
    public @NotNull String getIconPath() {
        return mApplicationIconPath;
    }

    /**
     * Returns the {@link UUID} of the application.
     *
     * @return The {@link UUID}.
     */
    @Override
    public @NotNull UUID getApplicationId() {
        return mApplicationId;
    }

    /**
     * Returns the name of the application.
     *
     * @return The name of the application.
     */
    @Override
    public @NotNull String getApplicationName() {
        return mApplicationName;
    }

    /**
     * Returns the {@link UUID} of this instance.
     *
     * @return The {@link UUID}; might be {@code null} if the instance id has not been set.
     */
    @Override
    public UUID getInstanceId() {
        return mInstanceID;
    }

    /**
     * Returns the {@link IId} of this instance.
     *
     * @return The {@link IId}; might be {@code null} if the instance nid has not been set.
     */
    @Override
    public IId getNID() {
        return mNID;
    }

    /**
     * Returns the remote node address this instance lives on.
     *
     * @return The node address.
     */
    @Override
    public @NotNull CNodeAddress getNodeAddress() {
        return mNodeAddress;
    }

    /**
     * Returns the name of the preset that has been used to start this application instance.
     *
     * @return The name of the preset.
     */
    @Override
    public @NotNull String getPresetName() {
        return mPresetName;
    }


    /**
     * Returns the properties of this preset but only with the public ones.
     *
     * @return The properties.
     */
    private CStringProperties getPrivateProperties() {
        // Drops every key whose lower-cased name contains "private" or "password". For example,
        // "db.Password" and "privateKey" are left out, while "user" is kept.
        final CStringProperties pub = new CStringProperties();

        mProperties.getKeys().forEach(k -> {
            final String lc = k.toLowerCase();
            if (!lc.contains("private") && !lc.contains("password")) {
                pub.put(k, mProperties.get(k));
            }
        });

        return pub;
    }
    /**
     * Returns the properties that match this application instance.
     *
     * @return The properties.
     */
    @Override
    public @NotNull CStringProperties getPresetProperties() {
        // Returns the full set, unlike toRecord, which writes only the filtered keys.
        return mProperties;
    }

    /**
     * Returns the current status of this instance.
     *
     * @return The status.
     */
    @Override
    public @NotNull EAppInstanceStatus getStatus() {
        return mStatus;
    }

    /**
     * Returns the time when this application instanced started.
     *
     * @return The time.
     */
    @Override
    public @NotNull LocalDateTime getTimeStarted() {
        return mTimeStarted;
    }

    /**
     * Serializes this instance.
     *
     * @return The record.
     *
     * @throws CException if mandatory values have not been set.
     *
     * @see CRecordDataApplicationInstance
     */
    @Override
    public @NotNull CRecord toRecord() throws CException {
        final CRecord rec = CRecordDataApplicationInstance.create();

        CRecordDataApplicationInstance.setApplicationId(rec, mApplicationId);
        CRecordDataApplicationInstance.setApplicationName(rec, mApplicationName);
        CRecordDataApplicationInstance.setApplicationDescription1(rec, mApplicationDescription1);
        CRecordDataApplicationInstance.setApplicationDescription2(rec, mApplicationDescription2);
        CRecordDataApplicationInstance.setApplicationIcon(rec, mApplicationIconPath);
        CRecordDataApplicationInstance.setPresetName(rec, mPresetName);
        // Serialized properties pass through the key filter, so a round trip through a record
        // loses the filtered keys.
        CRecordDataApplicationInstance.setPresetProperties(rec, getPrivateProperties());
        // create reads this back with 0 as the default.
        CRecordDataApplicationInstance.setInstanceActivityCounter(rec, getActivityCounter());
        CRecordDataApplicationInstance.setInstanceAddress(rec, mAddress);
        CRecordDataApplicationInstance.setInstanceId(rec, mInstanceID);
        CRecordDataApplicationInstance.setInstanceNid(rec, mNID);
        CRecordDataApplicationInstance.setInstanceNode(rec, mNodeAddress);
        // Status is stored by constant name and parsed back by name, so renaming an
        // EAppInstanceStatus constant turns older records into UNKNOWN.
        CRecordDataApplicationInstance.setInstanceStatus(rec, mStatus.name());
        CRecordDataApplicationInstance.setInstanceTimeStarted(rec, mTimeStarted);
        CRecordDataApplicationInstance.setRemoteSkinClientNode(rec, mRemoteSkinClientNode);
		CRecordDataApplicationInstance.setSessionToken(rec, mSessionToken);
		CRecordDataApplicationInstance.setUserId(rec, mUserId);

        return rec;
    }

	/**
	 * Returns the node address of the client that uses this instance as the target for the remote skin.
	 *
	 * @return The node address.
	 */
	@Override
	public @Nullable CNodeAddress getRemoteSkinClientNode() {
		return mRemoteSkinClientNode;
	}

	/**
	 * Returns the session token that is used for the connection on which this instance was created and
	 * on which the client is connected with the cluster we are on.
	 *
	 * @return The token.
	 */
	@Override
	public @NotNull UUID getSessionToken() {
		return mSessionToken;
	}

	/**
	 * Empty when the record held no user id.
	 */
	public @NotNull String getUserId() {
		return mUserId;
	}
}
