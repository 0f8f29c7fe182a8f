package de.renmevio.nyssr.app;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.namespace.INamespace;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The storage for all running/paused application instances.
 */
public interface IApplicationInstanceRegistry {

    /**
     * Returns all known application instances.
     * @return The list of instances.
     */
    @NotNull Collection<IApplicationInstance> getAll();

    /**
     * Returns the instance of the application with the given UUID.
     * @param aInstanceId The instance id to search for.
     * @return The found {@link IApplicationInstance} or {@code null}.
     * @throws CException If something happened.
     */
    @Nullable IApplicationInstance getInstanceByID(@NotNull UUID aInstanceId) throws CException;

    /**
     * Returns whether application with the given name has been started on this node.
     * @param aName The name of the application the check for.
     * @return {@code true} if it has been started; {@code false} otherwise.
     */
    boolean hasBeenRunAlready(@NotNull String aName);

    /**
     * Returns whether the given application instance is paused.
     * @param aInstanceId The instance to check for.
     * @return {@code true} if the instance is paused or doesn't exist; {@code false} otherwise.
     * @throws CException If something happened.
     */
    boolean isPaused(@NotNull UUID aInstanceId) throws CException;

    /**
     * Returns whether at least one instance of the given application is currently running.
     * @param aName The name of the application to check for.
     * @return {@code true} if there is at least one instance running; {@code false} otherwise.
     */
    boolean isRunning(@NotNull String aName);

    /**
     * Updates the status of an instance to {@link EAppInstanceStatus#PAUSED} and pauses it too.
     * @param aInstanceId The instance to update/pause.
     * @return The new instance descriptions; {@code null} if the instance does not exist.
     * @throws CException If something happened.
     * @see IApplication#pause()
     */
    IApplicationInstance pause(@NotNull UUID aInstanceId) throws CException;

    /**
     * Updates the status of an instance to {@link EAppInstanceStatus#RUNNING} and resumes it too.
     * @param aInstanceId The instance to update/resume.
     * @return The new instance descriptions; {@code null} if the instance does not exist.
     * @throws CException If something happened.
     * @see IApplication#resume()
     */
    IApplicationInstance resume(@NotNull UUID aInstanceId) throws CException;

    /**
     * Applies a value to the given application instances.
     *
     * @param aId The id of the instance to apply the value to.
     * @param aKey The key used to store this value.
     * @param aValue The value to store/apply.
     */
    void setProperty(@NotNull String aId, @NotNull String aKey, String aValue);

    /**
     * Registers a new application object for the given instance id.
     *
     * @param aDescription          The application description the instance is created for.
     * @param aPreset               The preset name that needs to be stored in the instance.
     * @param aInstanceId           The instance id that needs to be registered.
     * @param aNid                  The namespace id used for that instance.
     * @param aNodeAddress          The address of the local node.
     * @param aNamespace            The namespace that is used for that instance.
     * @param aRemoteSkinClientNode The node address of the client that will get the remote skin data.
	 * @param aSessionToken			The session token of the client that requested to start this app.
	 * @param aUserId				The id of the user that has started this.
     *
     * @return The new instance object; if it already exists or could not be created {@code null} will
     * be returned.
     * @see CApplicationInstance
     */
    IApplicationInstance registerInstance(@NotNull IApplicationDescription aDescription, @NotNull IApplicationPreset aPreset, @NotNull UUID aInstanceId, @NotNull IId aNid, @NotNull CNodeAddress aNodeAddress, @NotNull INamespace aNamespace, @Nullable CNodeAddress aRemoteSkinClientNode, @NotNull UUID aSessionToken, @NotNull String aUserId);

    /**
     * Assigns an IApplication instance to the given instance id.
     * @param aInstanceId The instance to assign the data to.
     * @param aApplication The application to assign.
     */
    void setApplication(@NotNull UUID aInstanceId, @Nullable IApplication aApplication);

    /**
     * Returns the instances that currently run on the listed node.
     *
     * @param aNodeAddress The node to get the instances for.
     *
     * @return The list of instances; it might be empty.
     */
    List<UUID> getInstancesForNode(@NotNull CNodeAddress aNodeAddress);

    /**
     * Dumps the list of running instances for log purposes.
     */
    void dump();
}
