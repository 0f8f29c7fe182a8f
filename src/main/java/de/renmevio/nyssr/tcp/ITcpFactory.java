package de.renmevio.nyssr.tcp;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;

import java.util.Collection;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This interface allows to create and delete TCP clients and servers.
 *
 */
public interface ITcpFactory {
    /**
     * Create TCP client
     * @param owner owner address
     * @param id client identifier
     * @param host host address
     * @param port host connection port
     * @param tlsEnabled flag to tell the client to use or skip TLS
     * @param tlsProtocols comma separate list of TLS protocols
     * @param tlsCipherSuites comma separate list of TLS cipher suites
     * @param retryTimeout retry interval
     * @param failOnFirstConnect flag to tell the client to fail instead of retrying when the first connect fails
     * @param wantRetryMsg flag to tell the client to send its owner a retry message whenever it schedules a retry
     * @param inputBufferSize input buffer size for inter-network packages
     *
     * @throws CException failed to create client
     */
    void createClient(@Nullable final CTargetAddress owner, @NotNull final UUID id, @NotNull final String host, final int port, final boolean tlsEnabled, @Nullable final String tlsProtocols, @Nullable final String tlsCipherSuites, final long retryTimeout, final boolean failOnFirstConnect, final boolean wantRetryMsg, final int inputBufferSize) throws CException;

    /**
     * Create TCP server
     * @param id server identifier
     * @param port server port
     * @param tlsEnabled flag to tell the server to use or skip TLS
     * @param tlsProtocols comma separate list of TLS protocols
     * @param tlsCipherSuites comma separate list of TLS cipher suites
     * @param inputBufferSize input buffer size for inter-network packages
     *
     * @throws CException failed to create server
     */
    void createServer(@NotNull final UUID id, final int port, final boolean tlsEnabled, @Nullable final String tlsProtocols, @Nullable final String tlsCipherSuites, final int inputBufferSize) throws CException;

    /**
     * Delete TCP client by host address and port
     *
     * @param aHost host address
     * @param aPort host TCP port
     *
     * @throws CException failed to delete client
     * @return deleted client identifier
     */
    UUID deleteClient(@NotNull String aHost, int aPort) throws CException;

    /**
     * Delete TCP client by client identifier
     *
     * @param aClientID client identifier
     *
     * @throws CException failed to delete client
     */
    void deleteClient(@NotNull UUID aClientID) throws CException;

    /**
     * Delete TCP server by port
     *
     * @param port server port
     *
     * @throws CException failed to delete server
     * @return deleted server identifier
     */
    UUID deleteServer(int port) throws CException;

    /**
     * Delete TCP server by server identifier
     *
     * @param aServerID server identifier
     *
     * @throws CException failed to delete server
     */
    void deleteServer(@NotNull UUID aServerID) throws CException;

    /**
     * List of registered TCP clients. It is possible, that a returned client could not be connected.
     *
     * @return collection with registered clients
     */
    @NotNull
    Collection<ITcpClient> getClients();

    /**
     * List of registered TCP servers. It is possible, that a returned server could not be bound.
     *
     * @return collection with registered servers
     */
    @NotNull
    Collection<ITcpServer> getServers();
}
