package de.renmevio.nyssr.app;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes an application instance.<p>
 * This is mainly used to broadcast the existence of a specific application on a specific node.
 * Or to persist a running application.
 *
 *
 * @see IApplication
 *
 */
public interface IApplicationInstance {

    /**
     * Returns the activity counter's current value.<br>
     * The activity counter is a measure to see how busy this object is or was.
     *
     * @return The value.
     */
    long getActivityCounter();

    /**
     * Returns the current target address of this object.
     *
     * @return the address.
     */
    @Nullable CTargetAddress getTargetAddress();

    /**
     * Returns the brief description of this application instance.
     * @return The description.
     */
    @NotNull String getShortDescription();

    /**
     * Returns the detailed description of this application instance.
     * @return The description.
     */
    @NotNull String getLongDescription();

    /**
     * Returns the path to the icon of this application instance.
     * @return The path.
     */
    @NotNull String getIconPath();

    /**
     * Returns the {@link UUID} of the application.
     * @return The {@link UUID}.
     */
    @NotNull UUID getApplicationId();

    /**
     * Returns the name of the application.
     * @return The name of the application.
     */
    @NotNull String getApplicationName();

    /**
     * Returns the {@link UUID} of this instance.
     * @return The {@link UUID}; might be {@code null} if the instance id has not been set.
     */
    @Nullable UUID getInstanceId();

    /**
     * Returns the {@link IId} of this instance.
     * @return The {@link IId}; might be {@code null} if the instance nid has not been set.
     */
    @Nullable IId getNID();

    /**
     * Returns the remote node address this instance lives on.
     * @return The node address.
     */
    @NotNull CNodeAddress getNodeAddress();

    /**
     * Returns the name of the preset that has been used to start this application instance.
     * @return The name of the preset.
     */
    @NotNull String getPresetName();

    /**
     * Returns the properties used for this application instance.
     * @return The properties.
     */
    @NotNull CStringProperties getPresetProperties();

    /**
     * Returns the current status of this instance.
     * @return The status.
     */
    @NotNull EAppInstanceStatus getStatus();

    /**
     * Returns the time when this application instanced started.
     * @return The time.
     */
    @NotNull LocalDateTime getTimeStarted();

    /**
     * Serializes this instance.
     *
     * @return The record.
     * @throws CException if mandatory values have not been set.
     *
     * @see de.renmevio.nyssr.app.records.CRecordDataApplicationInstance
     */
    @NotNull CRecord toRecord() throws CException;

    /**
     * Returns the node address of the client that uses this instance as the target for the remote skin.
     *
     * @return The node address.
     */
    @Nullable CNodeAddress getRemoteSkinClientNode();

    /**
     * Returns the session token that is used for the connection the client that started this instance and
     * on which the client is connected with the cluster we are on.
     *
     * @return The token.
     */
    @NotNull UUID getSessionToken();

}
