/*
 * Opens one outbound TCP or TLS socket from string properties and hands it to a connection
 * factory, retrying failed connects through a companion target. activateInstance reads the
 * properties, creates and activates the target, then makes the first connect. A failed connect
 * either throws or, with a positive retry timeout, schedules the target's timer and optionally
 * sends the owner a retry hint. The target calls reconnect when the timer fires, and the
 * connection side calls deleteMe; dispose releases the connection, notifies the owner and
 * deactivates the target.
 */
package de.renmevio.nyssr.impl.tcp.client;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.tcp.ITcpClient;
import de.renmevio.nyssr.tcp.ITcpConnection;
import de.renmevio.nyssr.tcp.ITcpConnectionFactory;
import de.renmevio.nyssr.tcp.ITcpConnectionOwner;
import de.renmevio.nyssr.timer.ITimerManager;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.UUID;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of a simple tcp client.
 * Requires the id, host and port properties; tls protocols and cipher suites are optional.
 */
final class CTcpClient implements ITcpClient, ITcpConnectionOwner {

    private static final ILogger LOG = CLoggerFactory.getLogger(CTcpClient.class);

    /**
     * Connect timeout in milliseconds for plain sockets, as Socket.connect takes milliseconds.
     */
    private static final int TIMEOUT = 10000; // 10 seconds

    /**
     * Random until setProperties replaces it with the required id property; it serves as both the
     * client id and the connection id.
     */
    private UUID mId = UUID.randomUUID();
    private boolean mTlsEnabled;
    private String mTlsProtocols;
    private String mTlsCipherSuites;
    private int mPort;
    private String mHost;
    private int mInputBufferSize;
    private long mRetryTimeout;
    private boolean mFailOnFirstConnect;
    private CTargetAddress mOwner;

    /**
     * Number of failed connect attempts since the last success; reported to the owner in retry
     * hints.
     */
    private int mConnectCount = 0;
    private boolean mWantRetryMessage = false;
    private ITcpConnection mConnection;
    private CTargetForTcpClient mTarget;
    private ITcpConnectionFactory mConnectionFactory;


    /**
     * Activate the instance.
     */
    void activateInstance(INameDb aNameDb, ITimerManager aTimerManager, INamespace aNamespace,
                          CTargetAddress aOwner, ITcpConnectionFactory aConnectionFactory,
                          CStringProperties aProperties) throws Exception {

        mOwner = aOwner;
        mConnectionFactory = aConnectionFactory;

        LOG.debug("Activate {} {}", getClass().getSimpleName(), System.identityHashCode(this));
        setProperties(aProperties);

        // The target exists before the first connect because a failed connect schedules its retry
        // timer through it.
        mTarget = new CTargetForTcpClient();
        mTarget.activate(aNameDb, aNamespace, aTimerManager, this, mRetryTimeout);
        try {
            connect();
        }
        catch (Exception e) {
            // With retry on, the target is dropped here; with retry off it survives, and the
            // factory's cleanup call to deactivateInstance removes it, because that method
            // deactivates the target only when the retry timeout is not positive.
            if (mRetryTimeout > 0) {
                mTarget.deactivate();
                mTarget = null;
            }
            throw e;
        }
    }


    /**
     * Connect.
     */
    @Override
    public void connect() throws Exception {

        LOG.info("Start TcpClient on {} Port {}", mHost, mPort);

        Socket socket = null;
        try {
            // Used only by the plain-socket branch; the TLS socket connects from host and port
            // directly.
            SocketAddress sockAddr = new InetSocketAddress(mHost, mPort);
            if (mTlsEnabled) {
                SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                // createSocket with host and port connects at once; the settings below apply
                // before the TLS handshake, which runs on first use of the socket.
                SSLSocket ss = (SSLSocket) sslsocketfactory.createSocket(mHost, mPort);
                socket = ss;
                SSLParameters sslParams = ss.getSSLParameters();
                // With the HTTPS algorithm the handshake also checks that the server certificate
                // matches mHost, not only that it chains to a trusted root.
                sslParams.setEndpointIdentificationAlgorithm("HTTPS");
                ss.setSSLParameters(sslParams);

                // setting of protocols and cipher suites:
                @NotNull String[] protocols = CUtilStringArray.fromString(mTlsProtocols, ',');
                // Protocol and cipher lists are comma-separated; when a list yields no entries the
                // socket keeps the platform defaults.
                if (protocols.length > 0) {
                    ss.setEnabledProtocols(protocols);
                }

                @NotNull String[] cipherSuites = CUtilStringArray.fromString(mTlsCipherSuites, ',');
                if (cipherSuites.length > 0) {
                    ss.setEnabledCipherSuites(cipherSuites);
                }

                socket = ss;
            }
            else {
                socket = new Socket();
                // Set before connect, since SO_REUSEADDR is only defined for a socket that is not
                // yet bound.
                socket.setReuseAddress(true);
                socket.connect(sockAddr, TIMEOUT);
            }

            // TCP_NODELAY sends small writes without Nagle delay; keep-alive lets the OS detect a
            // dead peer on an idle link.
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);

            // A success resets the failure count, so retry hints count attempts since the last
            // successful connect.
            mConnectCount = 0;
            mConnection = mConnectionFactory.createConnection(this, socket, mInputBufferSize, false);

            LOG.debug("TCP Client started on {} Port {}", mHost, mPort);

        }
        catch (Exception e) {
            // The partly built socket is closed, and a close error is attached to the original
            // exception rather than replacing it.
            if (socket != null) {
                try {
                    socket.close();
                }
                catch (Exception closeError) {
                    e.addSuppressed(closeError);
                }
            }
            // Worked cases: with failOnFirstConnect true, a failure while the count is 0 is
            // rethrown without a retry. Otherwise the count rises to 1; with retry.timeout 5000
            // the timer is set to 5000, and the owner gets a hint with count 1 if want.retry.msg
            // is true.
            if (mFailOnFirstConnect && mConnectCount == 0) {
                LOG.error("Unable to connect {}:{}, (failOnFirstConnect=true, -> fail)", mHost, mPort);
                throw e;
            }
            mConnectCount++;
            // Without a positive retry timeout nothing would call connect again, so the failure
            // goes to the caller.
            if (mRetryTimeout <= 0) {
                LOG.error("Unable to connect {}:{} (no retryTimeout -> fail)", mHost, mPort);
                throw e;
            }

            LOG.debug("Unable to connect {}:{}, set retry timer to {}", mHost, mPort, mRetryTimeout);
            mTarget.setRetryTimer(mRetryTimeout);
            if (mWantRetryMessage && mOwner != null) {
                mTarget.sendRetryMessage();
            }
        }
    }


    /**
     * Deactivate instance.
     */
    void deactivateInstance() {

        LOG.debug("Deactivate {} {}", getClass().getSimpleName(), System.identityHashCode(this));
        disconnect();
        // With retry on, the target stays active so a later connection-closed notice or a pending
        // timer can still drive reconnect; dispose removes it in that case.
        if (mRetryTimeout <= 0) {
            mTarget.deactivate();
            mTarget = null;
        }
    }


    @Override
    public void deleteMe(ITcpConnection aConnection) {

        // Unlike dispose, this path does not notify the owner.
        deactivateInstance();
    }


    /**
     * Disconnect.
     */
    @Override
    public synchronized void disconnect() {

        // The synchronized check-and-clear closes and deletes a connection only once, even when
        // callers overlap.
        if (mConnection != null) {
            mConnection.close();
            mConnectionFactory.deleteConnection(mConnection);
            mConnection = null;
        }
    }


    /**
     * Get the connection.
     */
    @Override
    public ITcpConnection getConnection() {

        return mConnection;
    }


    /**
     * Return the connectionID.
     */
    @Override
    public UUID getConnectionID() {

        // Fixed for the client's lifetime after setProperties; the target matches
        // closed-connection notices against it.
        return mId; // no dynamic connection IDs
    }


    /**
     * Get the host.
     */
    @Override
    public String getHost() {

        return mHost;
    }


    /**
     * Get the ID.
     */
    @Override
    public UUID getID() {

        return mId;
    }


    /**
     * Get the input buffer size.
     */
    @Override
    public int getInputBufferSize() {

        return mInputBufferSize;
    }


    @Override
    public int getLocalPort() {

        // Zero when no connection exists.
        return mConnection != null ? mConnection.getLocalPort() : 0;
    }


    /**
     * Get the port.
     */
    @Override
    public int getPort() {

        return mPort;
    }


    @Override
    public long getRetryTimeout() {

        return mRetryTimeout;
    }


    @Override
    @Nullable
    public CTargetAddress getOwner() {

        return mOwner;
    }


    @Override
    public int getRetryCounter() {

        return mConnectCount;
    }


    /**
     * Check if connected.
     */
    @Override
    public boolean isConnected() {

        if (mConnection != null) {
            return mConnection.isConnected();
        }
        return false;
    }


    /**
     * Return flag if tls is enabled.
     */
    @Override
    public boolean isTlsEnabled() {

        return mTlsEnabled;
    }


    /**
     * Return supported tls protocols.
     */
    @Override
    @NotNull
    public String getTlsProtocols() {

        return mTlsProtocols;
    }


    /**
     * Return supported tls cipher suites.
     */
    @Override
    @NotNull
    public String getTlsCipherSuites() {

        return mTlsCipherSuites;
    }


    /**
     * Check whether the given host name and port match this client.
     */
    @Override
    public boolean match(String aHost, int aPort) {

        // The port is compared first, and the host only when the ports are equal.
        if (mPort == aPort) {
            return CUtilString.equals(aHost, mHost);
        }
        return false;
    }


    /**
     * Calls connect().
     */
    @Override
    public void reconnect() throws Exception {
        // Takes the same path as the first connect, so failures here reuse the retry scheduling in
        // connect.
        connect();
    }


    private void setProperties(@NotNull CStringProperties aProperties) throws Exception {

        // The id, port and host properties are required: an empty id, one that parses to an empty
        // UUID, or a missing port or host raises CException 7, and a non-numeric port throws
        // NumberFormatException.
        String value = aProperties.get("id");

        if (CUtilString.isEmpty(value)) {
            throw new CException(7).append("ID missing");
        }
        mId = CUtilUuid.fromString(value);
        if (CUtilUuid.isEmpty(mId)) {
            throw new CException(7).append("ID missing");
        }
        LOG.debug("ID = {}", mId);

        value = aProperties.get("tls.enabled", Boolean.FALSE.toString());
        mTlsEnabled = Boolean.parseBoolean(value);
        LOG.debug("enable.tls = {}", mTlsEnabled);

        mTlsProtocols = aProperties.get("tls.protocols", "");
        if (!mTlsProtocols.isEmpty()) {
            LOG.debug("protocols = {}", mTlsProtocols);
        }

        mTlsCipherSuites = aProperties.get("tls.cipher.suites", "");
        if (!mTlsCipherSuites.isEmpty()) {
            LOG.debug("cipher suites = {}", mTlsCipherSuites);
        }

        value = aProperties.get("port");
        if (CUtilString.isEmpty(value)) {
            throw new CException(7).append("Port missing");
        }
        mPort = Integer.parseInt(value);
        LOG.debug("port = {}", mPort);

        value = aProperties.get("host");
        if (CUtilString.isEmpty(value)) {
            throw new CException(7).append("Host missing");
        }
        mHost = value;
        LOG.debug("host = {}", mHost);


        // Defaults: input buffer 270000, TLS off, empty protocol and cipher lists, retry timeout
        // left at 0, and both flags false.
        value = aProperties.get("input.buffer.size", Integer.toString(270000));
        mInputBufferSize = Integer.parseInt(value);
        LOG.debug("inputbuffersize = {}", mInputBufferSize);

        value = aProperties.get("retry.timeout");
        if (CUtilString.isValid(value)) {
            // Parsed as int and widened to long, so values beyond the int range are rejected with
            // NumberFormatException.
            mRetryTimeout = Integer.parseInt(value);
        }
        LOG.debug("retryTimeout = {}", mRetryTimeout);

        value = aProperties.get("fail.on.first.connect");
        if (CUtilString.isValid(value)) {
            mFailOnFirstConnect = Boolean.parseBoolean(value);
        }
        else {
            mFailOnFirstConnect = false;
        }
        LOG.debug("failOnFirstConnect = {}", mFailOnFirstConnect);

        value = aProperties.get("want.retry.msg");
        if (CUtilString.isValid(value)) {
            mWantRetryMessage = Boolean.parseBoolean(value);
        }
        else {
            mWantRetryMessage = false;
        }
        LOG.debug("WantRetryMessage = {}", value);
    }


    /**
     * Dispose instance.
     */
    @Override
    public synchronized void dispose() {

        // Disconnects first, then tells the owner; the target is cleared, so a second dispose only
        // repeats the disconnect.
        disconnect();

        if (mTarget != null) {
            if (mOwner != null) {
                mTarget.sendNotifyClientDeleted(mOwner);
            }
            mTarget.deactivate();
            mTarget = null;
        }
    }


    @Override
    public String toString() {

        return getClass().getSimpleName() + " " + (CUtilUuid.toShortString(getID()) + " for " + mHost + ":" + mPort);
    }


}
