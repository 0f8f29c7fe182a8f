package de.renmevio.nyssr.tcp;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface to execute TCP related functions of a client.
 *
 */
public interface ITcpClient {

    /**
     * Starts a connection to the TCP server with given <var>retryTimeout</var>.
     *
     * @throws Exception Creation of client socket failed. Retry will not be
     *                   started time automatic.
     */
    void connect() throws Exception;

    /**
     * Trigger the disconnection of the client. It is possible to disconnect a
     * client in a running sleep to cancel a retry attempt.
     *
     * @throws CException the connection could not be closed
     */
    void disconnect() throws CException;

    /**
     * Returns the client connection if available. Returns <i>null</i> otherwise.
     *
     * @return tcp connection
     */
    ITcpConnection getConnection();

    /**
     * Returns the host address as string.
     *
     * @return host address
     */
    String getHost();

    /**
     * Returns the client identifier.
     *
     * @return client uuid
     */
    UUID getID();

    /**
     * Returns the receiver buffer size for inter-network packages.
     * @return optional buffer size
     */
    int getInputBufferSize();

    /**
     * Returns the local connection port.
     *
     * @return local port
     */
    int getLocalPort();

    /**
     * Returns the remote address port.
     *
     * @return remote port
     */
    int getPort();

    /**
     * Returns the owning server address.
     *
     * @return owning server address
     */
    @Nullable
    CTargetAddress getOwner();

    /**
     * Returns the retry counter.
     * <p>
     * This counter tells how often the client has tried to connect.
     *
     * @return retry counter.
     */
    int getRetryCounter();

    /**
     * Returns whether the connection is set up.
     *
     * @return {@link true} indicates a set up connection, {@link false} otherwise
     */
    boolean isConnected();

    /**
     * Returns whether this client uses TLS.
     *
     * @return {@link true} indicates TLS usages, {@link false} otherwise
     */
    boolean isTlsEnabled();

    /**
     * Returns a comma separated list of supported TLS protocols.
     *
     * @return TLS protocols
     */
    @NotNull
    String getTlsProtocols();

    /**
     * Returns a comma separated list of supported TLS cipher suites.
     *
     * @return TLS cipher suites
     */
    @NotNull
    String getTlsCipherSuites();

    /**
     * Compares this instance with given <var>host</var> and <var>port</var>.
     *
     * @param host host address
     * @param port host port
     *
     * @return {@link true} if given parameters match this instance
     */
    boolean match(String host, int port);

    /**
     * Closes the connection and reconnects to the configured server.
     *
     * @throws Exception destroy or creation failed
     */
    void reconnect() throws Exception;

    /**
     * After calling this client cannot be used anymore.
     */
    void dispose();

    /**
     * Returns the retry timeout
     *
     * @return retry timeout
     */
    long getRetryTimeout();
}
