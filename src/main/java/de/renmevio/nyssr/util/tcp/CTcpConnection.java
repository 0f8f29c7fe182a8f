/*
 * Serves one accepted socket: the constructor opens buffered streams and starts a reader thread
 * whose run loop feeds each read into a CStreamInput that splits the bytes into chunks for the
 * owner. send frames outgoing data with the same header through CStreamOutput. Reading ends on end
 * of stream, on any exception or on close; run then closes the socket, notifies the owner and
 * clears the output reference.
 */
package de.renmevio.nyssr.util.tcp;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

public class CTcpConnection implements Runnable {
    private static final ILogger LOG = CLoggerFactory.getLogger(CTcpConnection.class);
    private static final byte[] HEADER = {0x11, 0x22, 0x33, 0x44};

    private final AtomicBoolean mRunning = new AtomicBoolean();
    private final AtomicBoolean mStop = new AtomicBoolean();
    private final ITcpOwner mOwner;
    private final byte[] mBuffer;
    private final InputStream mIn;
    private final OutputStream mOut;
    private final Socket mSocket;
    private Thread mThread;
    /**
     * Shared by the reader thread, close and callers of send; it is set to null once the
     * connection ends, and send checks for that.
     */
    private AtomicReference<CStreamOutput> mStreamOutput = new AtomicReference<>(null);

    public CTcpConnection(@NotNull ITcpOwner aOwner, int aBufSize, Socket aClientSocket) throws IOException {
        mOwner = aOwner;
        mSocket = aClientSocket;
        mBuffer = new byte[aBufSize];
        InputStream is = mSocket.getInputStream();
        mIn = new BufferedInputStream(is);
        OutputStream os = mSocket.getOutputStream();
        mOut = new BufferedOutputStream(os);
        mStreamOutput.set(new CStreamOutput(HEADER, mOut));
        mStop.set(false);
        // The reader thread starts inside the constructor, so notifyOpened can reach the owner
        // before the constructor has returned.
        mThread = new Thread(this, "ConnectionProvider-" + aClientSocket.getRemoteSocketAddress());
        mThread.start();
    }

    @Override
    public void run() {
        LOG.debug("TcpConnection started: {}", this.toString());
        mRunning.set(true);
        mOwner.notifyOpened(this);
        int bytesRead;
        // The owner also serves as the input listener, so each complete chunk reaches it with this
        // connection as the owner argument; chunks that declare more than 1000000 bytes are
        // treated as false headers.
        CStreamInput input = new CStreamInput(this, HEADER, 1000000, mOwner);
        while (!mStop.get()) {
            try {
                if ((bytesRead = mIn.read(mBuffer)) > 0) {
                    input.put(mBuffer, 0, bytesRead);
                } else if (bytesRead < 0) {
                    // end of stream: the peer closed the connection
                    mStop.set(true);
                }
            } catch (SocketException e) {
                // When close() closes the socket from another thread, the blocked read throws
                // here, and that is how the loop ends.
                LOG.debug("Socket closed {} {}", this.toString(), e.getMessage());
                mStop.set(true);
            } catch (Exception e) {
                LOG.error("Exception reading from Tcp: {} {}", this.toString(), e.getMessage());
                mStop.set(true);
            }
        }
        close();
        mOwner.notifyClosed(this);
        mStreamOutput.set(null);
        mRunning.set(false);
        LOG.debug("TcpConnection stopped: {}", this.toString());
        mThread = null;
    }

    public void close() {
        mStop.set(true);
        if (!mSocket.isClosed()) {
            InetAddress inetAddress = mSocket.getInetAddress();
            int port = mSocket.getPort();
            LOG.debug("Close connection socket for {}:{}.", inetAddress, port);
            try {
                mSocket.close();
                mStreamOutput.set(null);
                LOG.info("Connection socket for {}:{} closed.", inetAddress, port);
            } catch (IOException e) {
                LOG.error(e, "Error on closing Connection socket for {}:{}.", inetAddress, port);
            }
        }
    }

    public void send(byte[] aData) throws Exception {
        // isConnected stays true after the socket is closed, so a closed connection is caught by
        // the null output check below, which only logs.
        if (!mSocket.isConnected()) throw new CException(5201).append("Socket closed.");
        CStreamOutput output = mStreamOutput.get();
        if (output == null)
            LOG.error("StreamOut is null.");
        else
            output.put(aData);
    }


}
