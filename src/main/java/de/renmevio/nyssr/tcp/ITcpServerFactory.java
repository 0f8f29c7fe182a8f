package de.renmevio.nyssr.tcp;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.util.properties.CStringProperties;

/**
 * Interface to implement a TCP server factory.
 *
 */
public interface ITcpServerFactory {
    /**
     * Creates a new server as listener for a given server socket.
     *
     * @param aServerProperties server configuration
     * @return the created server
     * @throws CException cannot start a server
     */
    ITcpServer createServer(CStringProperties aServerProperties) throws CException;

    /**
     * Deletes a given TCP server.
     *
     * @param aServer server to be deleted
     */
    void deleteTcpServer(ITcpServer aServer);

}
