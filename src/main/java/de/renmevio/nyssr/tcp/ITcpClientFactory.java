package de.renmevio.nyssr.tcp;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This interface provides a way to create clients to connect to a server.
 *
 */
public interface ITcpClientFactory {

    /**
     * Create a client with a unique identifier.
     *
     * @param owner owner address
     * @param clientProperties client configuration
     * @return the created client
     * @throws CException creation failed
     */
    @NotNull
    ITcpClient createClient(@Nullable CTargetAddress owner, @NotNull CStringProperties clientProperties) throws CException;

    /**
     * Delete a client by its instance.
     *
     * @param client client to be deleted
     */
    void deleteClient(@NotNull ITcpClient client);
}
