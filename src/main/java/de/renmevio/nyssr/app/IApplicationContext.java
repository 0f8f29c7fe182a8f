package de.renmevio.nyssr.app;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes the context of an application instance.
 *
 *
 * @see IApplicationFactory
 *
 */
public interface IApplicationContext {

    /**
     * Exits this application using the given result.
     *
     * @param aResult The result to use; might be {@code null}.
     *
     * @throws Exception If something happened.
     *
     * @see CResult
     */
    void exit(@Nullable CResult aResult) throws Exception;

    /**
     * Returns the {@link UUID} of this instance.
     *
     * @return The {@link UUID}.
     */
    UUID getInstanceId();

    /**
     * The {@link INamespace} used by this instance.
     *
     * @return The namespace or {@code null} if it is not possible to create/retrieve it for some reason.
     */
    @Nullable INamespace getNamespace();

    /**
     * Returns the preset name used for the instance.
     *
     * @return The name.
     */
    @NotNull String getPresetName();

    /**
     * Returns the properties that have been used to create this instance.
     *
     * @return The properties.
     */
    @NotNull CStringProperties getProperties();

    /**
     * Sets a runtime property.
     *
     * @param aKey      The key of the property.
     * @param aValue    The value of the property.
     */
    void setProperty(@NotNull String aKey, @Nullable String aValue);

    /**
     * Updates the address of this instance.
     * This should be enough to address and exchange data with it.
     *
     * @param aAddress The address.
     *
     * @see CTargetAddress
     */
    void setTargetAddress(@Nullable CTargetAddress aAddress);

	/**
	 * Returns the session token that is used for the connection the client that started this instance and
	 * on which the client is connected with the cluster we are on.
	 *
	 * @return The token.
	 */
	UUID getSessionToken();
}
