package de.renmevio.nyssr.tcp;

import java.net.InetAddress;
import java.util.UUID;

/**
 * Interface to implement a TCP connection.
 *
 */
public interface ITcpConnection {
    /**
     * Forcing the closing of the connection.
     */
    void close();

    /**
     * Returns the remote address.
     *
     * @return remote address
     */
    InetAddress getInetAddress();

    /**
     * Returns the connection identifier.
     *
     * @return connection uuid
     */
    UUID getID();

    /**
     * Returns the local connection port.
     * <p>
     * When a server uses this connection, the port identifies the client socket.
     *
     * @return local port
     */
    int getLocalPort();

    /**
     * Returns the local TCP address including the host name and connection port.
     *
     * @return local TCP address
     */
    String getLocalTcpAddress();

    /**
     * Returns the remote connection port.
     *
     * @return remote port
     */
    int getRemotePort();

    /**
     * Returns the remote TCP address including the host name and connection port.
     *
     * @return remote TCP address
     */
    String getRemoteTcpAddress();

    /**
     * Returns, whether this connection is set up.
     *
     * @return {@link true} is set up, {@link false} otherwise
     */
    boolean isConnected();

    /**
     * Returns whether this connection is an incoming server connection or an
     * outgoing client connection. If this method returns {@link true}, the connection
     * is part of a server and if this returns {@link false} the connection is part of
     * a client.
     *
     * @return {@link true} means incoming server connection, an outgoing client connection otherwise
     */
    boolean isIncomingConnection();

    /**
     * Pause the sending process of the client socket.
     */
    void pause();

    /**
     * Resume the sending process of the client socket.
     */
    void resume();

    /**
     * Wrap the message and send it to the socket. The sending is queued up to force the sending order.
     *
     * @param aMessage message to send
     * @throws Exception sending data failed
     */
    void send(byte[] aMessage) throws Exception;
}
