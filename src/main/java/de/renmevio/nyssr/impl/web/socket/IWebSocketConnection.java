/*
 * Exposes a WebSocket connection's closed and running state.
 */
package de.renmevio.nyssr.impl.web.socket;

interface IWebSocketConnection
{
    boolean isClosed();
    boolean isRunning();
}
