package de.renmevio.nyssr.tcp;

import java.net.Socket;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates and deletes TCP connections.
 *
 */
public interface ITcpConnectionFactory {
    /**
     * Creates a new TCP connection.
     *
     * @param aOwner              connection owner
     * @param aSocket             connection socket, which is already connected
     * @param inputBufferSize     input buffer size for inter-network packages
     * @param aIncomingConnection whether this connection is established by a server
     *
     * @return the created connection
     *
     * @throws Exception failed to start connection
     */
    ITcpConnection createConnection(@NotNull final ITcpConnectionOwner aOwner, @NotNull final Socket aSocket, final int inputBufferSize, final boolean aIncomingConnection) throws Exception;

    /**
     * Deletes a given connection.
     *
     * @param aConnection connection to be deleted
     */
    void deleteConnection(@Nullable final ITcpConnection aConnection);
}
