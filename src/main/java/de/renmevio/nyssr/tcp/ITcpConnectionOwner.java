package de.renmevio.nyssr.tcp;

import java.util.UUID;

/**
 * This interface must be implemented by the owner of an {@link ITcpConnection}.
 *
 */
public interface ITcpConnectionOwner {
    /**
     * This method is called by {@link ITcpConnection} to announce, that the calling
     * connection closed meanwhile. The connection uses this method to implicit delete itself,
     * because nobody is interested in this connection anymore.
     *
     * @param aConnection the closing connection
     * @throws Exception the connection could not be deleted
     */
    void deleteMe(ITcpConnection aConnection) throws Exception;

    /**
     * Returns the connection ID the connection is bound to.
     *
     * @return connection identifier the connection is bound to
     */
    UUID getConnectionID();
}
