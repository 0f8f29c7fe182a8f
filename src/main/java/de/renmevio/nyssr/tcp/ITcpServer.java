package de.renmevio.nyssr.tcp;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Interface to implement a TCP server.
 *
 */
public interface ITcpServer {
    /**
     * Closes the server socket and all connection sockets. Immediately the server
     * and its connections cannot be used anymore and allow creating a server at the
     * same port.
     */
    void close();

    /**
     * Returns the server identifier.
     *
     * @return server uuid
     */
    UUID getID();

    /**
     * Returns the receiver buffer size for inter-network packages.
     *
     * @return input buffer size
     */
    int getInputBufferSize();

    /**
     * Returns the server port.
     *
     * @return server port
     */
    int getPort();

    /**
     * Returns the server status.
     *
     * @return status of the server.
     */
    String getStatus();

    /**
     * Returns, whether the server socket running.
     *
     * @return {@link true}: already created and waiting for connections. {@link false}: server creation failed or server closed meanwhile.
     */
    boolean isRunning();

    /**
     * Returns whether this server uses TLS.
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
}
