/*
 * A TCP client, with optional TLS, for one host and port, configured from string properties.
 * activateInstance reads the properties, creates a CTargetForTcpClient for retry timing and
 * messaging, and then makes the first connect. connect opens a plain or TLS socket and hands it to
 * the connection factory. On failure connect either rethrows or arms the target's retry timer;
 * when that timer fires it calls reconnect, and so connect again. disconnect, deactivateInstance
 * and dispose tear down the connection, and, depending on the retry setting, the target.
 */
package de.renmevio.nyssr.impl.tcp.client;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.tcp.CPreferenceKeys;
import de.renmevio.nyssr.tcp.ITcpClient;
import de.renmevio.nyssr.tcp.ITcpConnection;
import de.renmevio.nyssr.tcp.ITcpConnectionOwner;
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

final class CTcpClient
        implements ITcpClient,
        ITcpConnectionOwner {

    /**
     * The logger for this class.
     */
    private static final ILogger LOG = CLoggerFactory.getLogger(CTcpClient.class);

    /**
     * Timeout for connection.
     */
    private static final int TIMEOUT = 10000;

    /**
     * the id of this tcp client
     */
    private UUID mId = UUID.randomUUID();
    /**
     * the tls enable flag for client connection
     */
    private boolean mTlsEnabled;
    /**
     * the tls protocols for client connection
     */
    private String mTlsProtocols;
    /**
     * the tls cipher suites for client connection
     */
    private String mTlsCipherSuites;
    /**
     * the port for tcp client connection
     */
    private int mPort;

    /**
     * the host for tcp client connection
     */
    private String mHost;

    /**
     * the input buffer size for tcp client connection
     */
    private int mInputBufferSize;

    /**
     * the retry timeout in case of connection error
     */
    private long mRetryTimeout;

    /**
     * go to error state in case of first connection fails.
      */
    private boolean mFailOnFirstConnect;

    /**
     * Failed connect attempts since the last success; it is reset to zero when a socket connects.
     * The fail-on-first-connect rule therefore covers a new client's first attempt and also the
     * first attempt after any lost connection. Example: first failure with the flag off raises the
     * count to 1, the next to 2, and getRetryCounter reports that value.
     */
    private int mConnectCount = 0;

    /**
     * From want.retry.msg. When true and an owner is set, each failed attempt that arms a retry
     * also sends a retry hint to the owner.
     */
    private boolean mWantRetryMessage = false;

    /**
     * the connection
     */
    private ITcpConnection mConnection;

    /**
     * Created in activateInstance. Cleared by dispose, by deactivateInstance when retries are off,
     * or when the first connect fails.
     */
    private CTargetForTcpClient mTarget;

    /**
     * Set in activateInstance before connect uses it for the connection factory; also passed to
     * the target.
     */
    private IDependencies mDependencies;

    /**
     * May be null, because createClient accepts a null owner; in that case no retry hint and no
     * deleted notice is sent.
     */
    private CTargetAddress mOwner;

    /**
     * Activates this client: reads the properties, sets up the target and connects.
     */
    void activateInstance(@NotNull IDependencies aDependencies, @NotNull CTargetAddress aOwner, @NotNull final CStringProperties aProperties)
    throws Exception
    {
        mDependencies = aDependencies;
        mOwner = aOwner;

        LOG.debug("Activate {} {}", getClass().getSimpleName(), System.identityHashCode(this));

        // Properties are read first because the target receives mRetryTimeout and connect needs
        // host, port and TLS settings. A missing host or port throws here, before any target
        // exists.
        setProperties(aProperties);

        mTarget = new CTargetForTcpClient();
        mTarget.activate(mDependencies, this, mRetryTimeout);

        //wait for successful connection. otherwise throw an exception so the client factory may react.
        try {
            connect();
        } catch (Exception e) {
            // On a failed first connect the target is deactivated exactly once. With retries on it
            // happens here; with retries off, createClient's call to deactivateInstance does it
            // because mRetryTimeout <= 0. Example: retry.timeout=5000 with
            // fail.on.first.connect=true makes connect rethrow, the target is dropped here, and
            // deactivateInstance then leaves mTarget alone.
            if (mRetryTimeout > 0) {
                mTarget.deactivate();
                mTarget = null;
            }
            throw e;
        }
    }

    @Override
    public void connect() throws Exception {
        LOG.info("Start TcpClient on {} Port {}", mHost, mPort);

        // Holds whichever socket has been created so far, so the catch can close it no matter
        // which step failed.
        Socket opened = null;
        try {
            final SocketAddress sockAddr = new InetSocketAddress(mHost, mPort);
            final Socket socket;

            // The TLS socket is created unconnected and connected with TIMEOUT. The "HTTPS" endpoint
            // identification makes the handshake check the server certificate against mHost.
            if (mTlsEnabled) {
                final SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                final SSLSocket ss = (SSLSocket) sslsocketfactory.createSocket();
                opened = ss;
                ss.connect(sockAddr, TIMEOUT);
                // An empty or blank list keeps the socket's defaults; otherwise the setting is a
                // comma-separated list such as "TLSv1.2,TLSv1.3". An SSLSocket starts its
                // handshake only on first I/O or startHandshake, so settings made after the TCP
                // connect still apply.
                if (!mTlsProtocols.trim().isEmpty()) {
                    @NotNull final String[] protocols = CUtilStringArray.fromString(mTlsProtocols, ',');
                    ss.setEnabledProtocols(protocols);
                }
                if (!mTlsCipherSuites.trim().isEmpty()) {
                    @NotNull final String[] cipherSuites = CUtilStringArray.fromString(mTlsCipherSuites, ',');
                    ss.setEnabledCipherSuites(cipherSuites);
                }
                final SSLParameters sslParameters = ss.getSSLParameters();
                sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
                ss.setSSLParameters(sslParameters);
                socket = ss;
            } else {
                socket = new java.net.Socket();
                opened = socket;
                // Address reuse has to be set before connect for it to take effect.
                socket.setReuseAddress(true);
                socket.connect(sockAddr, TIMEOUT);
            }
            // Both socket kinds get Nagle's algorithm disabled and keep-alive enabled.
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
            //connected
            mConnectCount = 0;
            // The connection factory takes over the socket with this client as its owner; that is
            // how deleteMe can be called back.
            mConnection = mDependencies.getTcpConnectionFactory().createConnection(this, socket, mInputBufferSize, false);
            LOG.debug("TCP Client started on {} Port {}", mHost, mPort);
        } catch (Exception e) {
            if (opened != null) {
                try {
                    opened.close();
                } catch (Exception closeError) {
                    LOG.debug("Closing socket failed: {}", closeError.getMessage());
                }
            }
            // Example: a new client with fail.on.first.connect=true whose first attempt fails has
            // count 0 and rethrows without arming a retry; with the flag off the count becomes 1
            // and the retry rules below apply.
            if (mFailOnFirstConnect && mConnectCount == 0) {
                LOG.error("Unable to connect {}:{}, (failOnFirstConnect=true, -> fail)", mHost, mPort);
                throw e;
            }

            ++mConnectCount;

            // The count has already been raised, so even a failure without retries is reflected in
            // getRetryCounter.
            if (mRetryTimeout <= 0) {
                LOG.error("Unable to connect {}:{} (no retryTimeout -> fail)", mHost, mPort);
                throw e;
            }
            LOG.debug("Unable to connect {}:{}, set retry timer to {}", mHost, mPort, mRetryTimeout);
            // When this attempt came from the retry timer, the target has already cleared its
            // handle, so a fresh timer is armed.
            mTarget.setRetryTimer(mRetryTimeout);
            if (mWantRetryMessage && mOwner != null) {
                mTarget.sendRetryMessage();
            }
        }
    }

    void deactivateInstance()
    {
        LOG.debug("Deactivate {} {}", getClass().getSimpleName(), System.identityHashCode(this));

        // With retries enabled the target is kept, so its timer and connection-closed handling can
        // still reconnect; only dispose removes it in that case. With retries off the target goes
        // as well, and a second call would find mTarget null.
        disconnect();
        if (mRetryTimeout <= 0) {
            mTarget.deactivate();
            mTarget = null;
        }
    }

    @Override
    public void deleteMe(ITcpConnection aConnection)
    {
        // Called through the connection's owner callback; it is handled like a deactivation.
        deactivateInstance();
    }

    @Override
    public synchronized void disconnect() {

        // Clearing mConnection makes repeated calls no-ops; disconnect and dispose share this
        // object's lock.
        if (mConnection != null) {
            mConnection.close();
            mDependencies.getTcpConnectionFactory().deleteConnection(mConnection);
            mConnection = null;
        }
    }

    @Override
    public ITcpConnection getConnection()
    {
        return mConnection;
    }

    @Override
    public UUID getConnectionID() {
        // Returns the client id, the same value as getID; the target compares it with the
        // connection id carried by connection-closed notifications.
        return mId;
    }

    @Override
    public String getHost() {
        return mHost;
    }

    @Override
    public UUID getID() {
        return mId;
    }

    @Override
    public int getInputBufferSize() {
        return mInputBufferSize;
    }

    @Override
    public int getLocalPort() {
        // Returns 0 while there is no connection.
        if (mConnection != null) {
            return mConnection.getLocalPort();
        }
        return 0;
    }

    @Override
    public int getPort() {
        return mPort;
    }

    @Override
    public long getRetryTimeout() {
        return mRetryTimeout;
    }

    @Override @Nullable
    public CTargetAddress getOwner() {
        return mOwner;
    }

    @Override
    public int getRetryCounter() {
        return mConnectCount;
    }

    @Override
    public boolean isConnected() {
        if (mConnection != null) {
            return mConnection.isConnected();
        }
        return false;
    }

    @Override
    public boolean isTlsEnabled() {
        return mTlsEnabled;
    }

    @Override @NotNull
    public String getTlsProtocols() {
        return mTlsProtocols;
    }

    @Override @NotNull
    public String getTlsCipherSuites() {
        return mTlsCipherSuites;
    }

    @Override
    public boolean match(final String aHost, final int aPort) {
        // Port is compared first, then host through CUtilString.equals; a port mismatch never
        // looks at the host.
        if (mPort == aPort) {
            return CUtilString.equals(aHost, mHost);
        }
        return false;
    }


    @Override
    public void reconnect() throws Exception
    {
        connect();
    }

    /**
     * Set tcp client's properties.
     *
     * @param aProperties   the passed properties.
     */
    private void setProperties(final @NotNull CStringProperties aProperties)
    throws Exception {
        String value;
        value = aProperties.get("id");
        // A valid id string is parsed and an empty UUID is replaced by a random one; an absent id
        // also gets a random one.
        if (CUtilString.isValid(value)) {
            mId = CUtilUuid.fromString(value);
            if (CUtilUuid.isEmpty(mId)) {
                mId = CUtilUuid.random();
            }
        } else {
            mId = CUtilUuid.random();
        }
        LOG.debug("ID = {}", mId);
        value = aProperties.get("tls.enabled", Boolean.FALSE.toString());
        // The default is "false", and Boolean.parseBoolean treats anything other than "true",
        // ignoring case, as false.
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
        // Host and port are required. A non-numeric port makes Integer.parseInt throw
        // NumberFormatException.
        mPort = Integer.parseInt(value);
        LOG.debug("port = {}", mPort);
        value = aProperties.get("host");
        if (CUtilString.isEmpty(value)) {
        	throw new CException(7).append("Host missing");
        }
        mHost = value;
        LOG.debug("host = {}", mHost);
        value = aProperties.get("input.buffer.size", Integer.toString(CPreferenceKeys.DEFAULT_INPUT_BUFFER_SIZE));
        // Falls back to CPreferenceKeys.DEFAULT_INPUT_BUFFER_SIZE when the property is absent.
        mInputBufferSize = Integer.parseInt(value);
        LOG.debug("inputbuffersize = {}", mInputBufferSize);
        value = aProperties.get("retry.timeout");
        // When absent, the previous value stays, which is 0 for a new client and means no retries.
        if (CUtilString.isValid(value))
        {
            mRetryTimeout = Integer.parseInt(value);
        }
        LOG.debug("retryTimeout = {}", mRetryTimeout);
        value = aProperties.get("fail.on.first.connect");
        // An absent or invalid value gives false, as for want.retry.msg below.
        if (CUtilString.isValid(value))
        {
            mFailOnFirstConnect = Boolean.parseBoolean(value);
        } else {
            mFailOnFirstConnect = false;
        }
        LOG.debug("failOnFirstConnect = {}", mFailOnFirstConnect);

        value = aProperties.get("want.retry.msg");
        if (CUtilString.isValid(value))
        {
            mWantRetryMessage = Boolean.parseBoolean(value);
        } else {
            mWantRetryMessage = false;
        }
        LOG.debug("WantRetryMessage = {}", value);

    }

    @Override
    public synchronized void dispose() {
        disconnect();
        // When a failed first connect with retries on has already dropped the target, dispose only
        // disconnects and sends no deleted notice.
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
        // Example: "CTcpClient <short id> for example.org:443".
        return this.getClass().getSimpleName() + " " + CUtilUuid.toShortString(getID()) + " for " + mHost + ":" + mPort;
    }
}
