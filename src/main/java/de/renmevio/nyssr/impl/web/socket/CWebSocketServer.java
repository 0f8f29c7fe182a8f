/*
 * Adapts the Java-WebSocket server callbacks to per-client CWebSocketConnection targets. Opening a
 * socket creates a connection, registers it in the owning target's registry, and records it in a
 * socket-to-connection map. Text messages are routed through that map, and closing removes the
 * entry and deactivates the connection. Binary frames are dropped.
 */
package de.renmevio.nyssr.impl.web.socket;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.target.ITarget;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CWebSocketServer
extends WebSocketServer
{
    /**
     * The library can invoke callbacks from more than one thread, hence the concurrent map.
     */
    private final Map<WebSocket, CWebSocketConnection> mConnectionMap = new ConcurrentHashMap<>();

    private final ILogger LOG = CLoggerFactory.getLogger(CWebSocketServer.class);

    private final ITarget           mTarget;
    private final IDependencies     mDependencies;

    CWebSocketServer(
            @NotNull ITarget aTarget,
            @NotNull IDependencies aDependencies,
            int aPort
    )
    {
        super(new InetSocketAddress(aPort));
        // closed browser connections linger in TIME_WAIT; without this a restarted node can't bind
        setReuseAddr(true);
        mTarget = aTarget;
        mDependencies = aDependencies;
    }


    @SuppressWarnings("unused")
    public void onOpen(
            @NotNull WebSocket aSocket,
            @NotNull ClientHandshake aHandshake
    )
    {
        try {
            CWebSocketConnection conn =
                    new CWebSocketConnection(mDependencies, aSocket, aHandshake);
            // Registration happens before the map entry is added. If construction or registration
            // throws, the socket is never mapped, so its messages are dropped by onMessage and
            // onClose finds nothing to deactivate.
            mTarget.getTargetRegistry().registerTarget(conn);
            mConnectionMap.put(aSocket, conn);
        } catch (CException aE) {
            LOG.error(aE, "Couldn't start WebSocketConnectionTarget.");
        }
    }


    @SuppressWarnings("unused")
    public void onClose(
            @NotNull WebSocket aSocket,
            int aCode,
            String aReason,
            boolean aRemote
    )
    {
        // remove returns null for a socket whose open failed, so deactivate runs at most once per
        // mapped connection.
        CWebSocketConnection conn = mConnectionMap.remove(aSocket);
        if (conn != null) {
            conn.deactivate();
        }
    }


    @SuppressWarnings("unused")
    public void onMessage(
            @NotNull WebSocket aSocket,
            @NotNull String aMessage
    )
    {
        CWebSocketConnection connection = mConnectionMap.get(aSocket);
        if (connection != null) {
            connection.onMessage(aMessage);
        }
    }


    @Override
    public void onMessage(
            @NotNull WebSocket aSocket,
            @NotNull ByteBuffer aMessage
    )
    {
        // binary messages are ignored
    }


    @SuppressWarnings("unused")
    public void onError(
            @Nullable WebSocket conn,
            @NotNull Exception ex
    )
    {
        ex.printStackTrace();
        // The library passes a null socket for errors not tied to one connection.
        if(conn != null) {
            LOG.error(ex, ex.getMessage());
        }
    }

    public void onStart()
    {
        setConnectionLostTimeout(0);
        // The library reads this value as seconds between lost-connection checks.
        setConnectionLostTimeout(100);
    }
}
