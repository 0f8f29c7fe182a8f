/*
 * Listens on a TCP port: the constructor binds a ServerSocket and starts an accept thread, and run
 * wraps each accepted socket in a CTcpConnection, which runs its own reader thread, and records it
 * in mConnections. close stops the loop by closing the server socket but leaves open connections
 * alone; dismiss closes and removes those. notifyClosed takes a finished connection off the list.
 */
package de.renmevio.nyssr.util.tcp;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class CTcpServer implements Runnable {
    private static final ILogger LOG = CLoggerFactory.getLogger(CTcpServer.class);

    /**
     * Copy-on-write, so the accept thread, notifyClosed and dismiss can change the list while
     * another thread iterates it; dismiss may remove entries inside its own loop because the
     * iterator walks a snapshot.
     */
    private final CopyOnWriteArrayList<CTcpConnection> mConnections = new CopyOnWriteArrayList<>();
    private final ITcpOwner mOwner;
    private final int mPort;
    private final AtomicBoolean mStop = new AtomicBoolean();
    private final int mInputBufferSize;

    private volatile boolean mRunning = false;

    private final ServerSocket mServerSocket;

    public CTcpServer(@NotNull ITcpOwner aOwner, int aPort, int aBufferSize) throws Exception {
        mOwner = aOwner;
        mPort = aPort;
        mInputBufferSize = aBufferSize;

        LOG.info("Start creating socket on port {}.", mPort);
        this.mServerSocket = new ServerSocket(mPort);

        mStop.set(false);
        Thread thread = new Thread(this, mOwner.getName() + "Server-" + mPort);
        thread.start();

        LOG.info("Okay: Socket created on port {}.", mPort);
    }

    @Override
    public void run() {
        LOG.info("Start: TCP server thread on port {}.", mPort);
        mRunning = true;
        while (!mStop.get()) {
            try {
                Socket clientSocket = mServerSocket.accept();
                CTcpConnection connection = new CTcpConnection(mOwner, mInputBufferSize, clientSocket);
                mConnections.add(connection);
            } catch (SocketException e) {
                // Closing the server socket in close() makes the blocked accept throw this; mStop
                // is already set by then, so the loop ends.
                LOG.debug("Okay: Socket on port {} closed.", mPort);
            } catch (Exception e) {
                // Any other failure, whether in accepting a socket or in building its connection,
                // is logged, and accepting continues.
                LOG.error(e, "Exception on server accept or creating connection target, port=" + mPort);
            }
        }
        mRunning = false;
    }

    public void close() {
        mStop.set(true);

        if (!mServerSocket.isClosed()) {
            LOG.debug(mOwner.getName() + "Start: closing socket on port {}.", mPort);
            try {
                mServerSocket.close();
                LOG.debug(mOwner.getName() + "Okay: socket on port {} closed.", mPort);
            } catch (IOException e) {
                LOG.error(mOwner.getName() + "Exception on closing server socket on port {}.", mPort);
            }
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void notifyClosed(@NotNull CTcpConnection aConnection) {
        mConnections.remove(aConnection);
    }

    public void dismiss() {
        for (CTcpConnection connection : mConnections) {
            connection.close();
            mConnections.remove(connection);
        }
    }

}
