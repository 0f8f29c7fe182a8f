package de.renmevio.nyssr.impl.tcp.server;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.tcp.CPreferenceKeys;
import de.renmevio.nyssr.tcp.ITcpConnection;
import de.renmevio.nyssr.tcp.ITcpConnectionOwner;
import de.renmevio.nyssr.tcp.ITcpServer;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Server for tcp clients.<br>
 * Listens on given port for connections and creates
 * <code>{@link de.renmevio.nyssr.tcp.ITcpConnection}</code> for executing the socket communication.
 * <p>
 * A <code>CTcpServer</code> is activated by the <code>CTcpServerFactory</code>.
 * </p>
 *
 * @see CTcpServerFactory
 * @see ITcpServer
 * @see de.renmevio.nyssr.tcp.ITcpConnection
 * @see de.renmevio.nyssr.tcp.ITcpConnectionFactory
 * @see CPackageTcpServer
 */
final class CTcpServer implements Runnable, ITcpServer, ITcpConnectionOwner
{
  /**
   * The accept loop runs on its own thread. Connections are added there and removed through
   * deleteMe, hence the copy-on-write list.
   */
  private static final ILogger LOG = CLoggerFactory.getLogger(CTcpServer.class);

  /**
   * Written by close on the caller's thread and read by the accept loop.
   */
  private final AtomicBoolean mStop = new AtomicBoolean();
  private final CopyOnWriteArrayList<ITcpConnection> mConnections = new CopyOnWriteArrayList<>();

  private boolean mTlsEnabled = false;
  /**
   * setProperties overwrites each TLS string only when its property is present and not empty.
   */
  private String mTlsProtocols = "TLSv1.3";
  private String mTlsCipherSuites = "TLS_AES_128_GCM_SHA256";

  private int mPort = 0;
  private UUID mId;
  private boolean mRunning = false;

  private ServerSocket mServerSocket;
  /**
   * Default used when input.buffer.size is absent; passed to every new connection.
   */
  private int mInputBufferSize = CPreferenceKeys.DEFAULT_INPUT_BUFFER_SIZE;
  private CTargetForTcpServer mTarget;
  private IDependencies mDependencies;

  /**
   * Activates this tcp server.<br>
   *
   * @param aDependencies   the dependencies.
   * @param aProperties the server properties.
   * @throws Exception on error.
   */
  void activateInstance(@NotNull IDependencies aDependencies, CStringProperties aProperties) throws Exception
  {
    mDependencies = aDependencies;
    LOG.debug("Activate {} {}", getClass().getSimpleName(), System.identityHashCode(this));
    // Properties must be read first, because open binds mPort and reads the TLS fields.
    setProperties(aProperties);
    mTarget = new CTargetForTcpServer();
    mTarget.activate(aDependencies, this);
    open();
  }

  /**
   * Close the socket connection for this server.<br>
   * Set the stop flag and tries to close this server's socket.
   */
  @Override
  public void close()
  {
    // The flag is set before the socket is closed. The accept loop, woken by the resulting
    // SocketException, then sees it and exits instead of calling accept again.
    mStop.set(true);
    // Requires that open has already assigned mServerSocket.
    if (!mServerSocket.isClosed())
    {
      LOG.debug("Close socket on port {}.", mPort);
      try
      {
        mServerSocket.close();
        LOG.debug("Socket on port {} closed.", mPort);
      }
      catch (IOException e)
      {
        LOG.error("Exception on closing server socket on port {}.", mPort);
      }
    }
  }

  /**
   * Deactivates this tcp server.
   */
  void deactivateInstance()
  {
    LOG.debug("Deactivate {} {}", getClass().getSimpleName(), System.identityHashCode(this));
    close();
    mTarget.deactivate();
    mTarget = null;
  }


  /**
   * Delete the given connection.
   *
   * @param aConnection the corresponding connection.
   */
  @Override
  public void deleteMe(ITcpConnection aConnection)
  {
    mConnections.remove(aConnection);
    mDependencies.getTcpConnectionFactory().deleteConnection(aConnection);
  }

  @Nullable
  @Override
  public UUID getConnectionID()
  {
    // A server is not a connection, so it has no connection id.
    return null;
  }

  @Override
  public UUID getID()
  {
    return mId;
  }

  @Override
  public int getInputBufferSize()
  {
    return mInputBufferSize;
  }

  @Override
  public int getPort()
  {
    return mPort;
  }

  @NotNull
  @Override
  public String getStatus()
  {
    final StringBuilder sb = new StringBuilder(40);
    sb.append("TcpServer");
    // The socket's own port only decides whether a port is shown; the value shown is mPort.
    final int port = mServerSocket.getLocalPort();
    if (port != 0)
    {
      sb.append("[port=");
      sb.append(getPort());
      sb.append(']');
    }
    return sb.toString();
  }

  @Override
  public boolean isRunning()
  {
    return mRunning;
  }

  @Override
  public boolean isTlsEnabled()
  {
    return mTlsEnabled;
  }

  @NotNull
  @Override
  public String getTlsProtocols()
  {
    return mTlsProtocols;
  }

  @NotNull
  @Override
  public String getTlsCipherSuites()
  {
    return mTlsCipherSuites;
  }

  /**
   * Open a socket on port and start listening for incoming requests.<br>
   * For every connection got by the server socket a new {@link ITcpConnection} is
   * created to handle the connection communication.<br>
   *
   * @throws Exception on error
   */
  private void open() throws Exception
  {
    LOG.info("Start: creating server socket on port {}.", mPort);
    final ServerSocket ss;
    if (mTlsEnabled)
    {
      final SSLServerSocketFactory sslServerSocketfactory = (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
      final SSLServerSocket sslServerSocket = (SSLServerSocket) sslServerSocketfactory.createServerSocket(mPort);
      try
      {
        // Comma-separated list, e.g. "TLSv1.3,TLSv1.2" yields two protocols.
        @NotNull final String[] protocols = CUtilStringArray.fromString(mTlsProtocols, ',');
        sslServerSocket.setEnabledProtocols(protocols);
        @NotNull final String[] cipherSuites = CUtilStringArray.fromString(mTlsCipherSuites, ',');
        sslServerSocket.setEnabledCipherSuites(cipherSuites);
      }
      catch (Exception e)
      {
        sslServerSocket.close();
        throw e;
      }
      ss = sslServerSocket;
    }
    else
    {
      ss = new ServerSocket(mPort);
    }
    mServerSocket = ss;
    // The flag is cleared before the thread starts, so the loop runs even after an earlier close.
    mStop.set(false);
    // Thread name includes the port, e.g. "TcpServer-8080".
    final Thread thread = new Thread(this, "TcpServer-" + mPort);
    thread.start();
    LOG.info("Okay: server socket created on port {}.", mPort);
  }

  /**
   * This method waits for connections, on occurrence create a connection target, that setup a bridge
   * between cNyssR and the socket connection.
   */
  @Override
  public void run()
  {
    mRunning = true;
    while (!mStop.get())
    {
      try
      {
        final Socket clientSocket = mServerSocket.accept(); // blocks until a client connects
        final ITcpConnection connection = mDependencies
            .getTcpConnectionFactory()
            .createConnection(this, clientSocket, mInputBufferSize, true);
        mConnections.add(connection);
      }
      catch (SocketException e)
      {
        LOG.debug("Okay: TCP Server closed on Port " + mPort);
      }
      catch (Exception e)
      {
        LOG.error(e, "Exception on server accept or creating connection target.");
      }
    }
    mRunning = false;
  }

  /**
   * Sets the socket properties and generate a random uuid if not set in the properties.
   *
   * @param aProperties the properties.
   * @throws Exception       on parsing error.
   * @throws CException on error.
   * @see UUID
   */
  private void setProperties(@NotNull CStringProperties aProperties) throws Exception
  {
    String value = aProperties.get("id", null);
    if (CUtilString.isValid(value))
    {
      // An id that parses to an empty UUID is replaced by a random one, just as a missing id is.
      mId = CUtilUuid.fromString(value);
      if (CUtilUuid.isEmpty(mId))
      {
        mId = CUtilUuid.random();
      }
    }
    else
    {
      mId = CUtilUuid.random();
    }
    value = aProperties.get("port", null);
    if (CUtilString.isEmpty(value))
    {
      throw new CException(CResultCode.INVALID_ARGUMENT).append("invalid port ").append(mPort);
    }
    // Non-numeric text throws NumberFormatException. Values above 65535 pass the check below and
    // fail when the socket is created.
    mPort = Integer.parseInt(value);
    if (mPort <= 0)
    {
      throw new CException(CResultCode.INVALID_ARGUMENT).append("invalid port ").append(mPort);
    }
    value = aProperties.get("tls.enabled", null);
    if (CUtilString.isValid(value))
    {
      // Any text other than "true", in any case, gives false. An absent value keeps false.
      mTlsEnabled = Boolean.parseBoolean(value);
    }
    mTlsProtocols = CUtilString.nonEmpty(aProperties.get("tls.protocols"), mTlsProtocols);
    mTlsCipherSuites = CUtilString.nonEmpty(aProperties.get("tls.cipher.suites"), mTlsCipherSuites);
    value = aProperties.get("input.buffer.size", null);
    if (CUtilString.isValid(value))
    {
      // An absent value keeps the default of 270000.
      mInputBufferSize = Integer.parseInt(value);
    }
  }

  @NotNull
  @Override
  public String toString()
  {
    return getClass().getSimpleName() + ' ' + CUtilUuid.toShortString(getID()) + " on port " + mPort;
  }
}
