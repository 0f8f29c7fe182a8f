/*
 * Accepts inbound TCP connections on a port read from properties, optionally over TLS, and hands
 * each accepted socket to a connection factory. activateInstance reads the properties, activates a
 * target, then opens the server socket and starts a dedicated thread that runs the accept loop in
 * run(). Accepted connections are kept in a list until deleteMe removes them and hands them back
 * to the factory. close sets a stop flag and closes the socket, which unblocks accept so the loop
 * can end.
 */
package de.renmevio.nyssr.impl.tcp.server;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.tcp.ITcpConnection;
import de.renmevio.nyssr.tcp.ITcpConnectionFactory;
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

final class CTcpServer implements Runnable, ITcpServer, ITcpConnectionOwner
{
  private static final ILogger LOG = CLoggerFactory.getLogger(CTcpServer.class);

  /**
   * Shared between the accept thread and callers of close; being atomic, the loop sees the change
   * made on another thread.
   */
  private final AtomicBoolean mStop = new AtomicBoolean();
  /**
   * Copy-on-write lets the accept thread add entries while deleteMe removes them, with no external
   * locking.
   */
  private final CopyOnWriteArrayList<ITcpConnection> mConnections = new CopyOnWriteArrayList<ITcpConnection>();
  private boolean mTlsEnabled = false;
  private String mTlsProtocols = "TLSv1.3";
  private String mTlsCipherSuites = "TLS_AES_128_GCM_SHA256";
  private int mPort = 0;
  private UUID mId;
  private boolean mRunning = false;
  private ServerSocket mServerSocket;
  /**
   * Passed to every created connection; the input.buffer.size property can override it.
   */
  private int mInputBufferSize = 270000;
  private CTargetForTcpServer mTarget;
  private ITcpConnectionFactory mTcpConnectionFactory;

  /**
   * Properties must be set before open, because open reads mPort and the TLS fields. The factory
   * must be stored before the accept thread can call createConnection.
   */
  void activateInstance(INameDb aNameDb, INamespace aNamespace, ITcpConnectionFactory aTcpConnectionFactory, CStringProperties aProperties) throws Exception
  {
    LOG.debug("Activate {} {}",getClass().getSimpleName(),System.identityHashCode(this));
    mTcpConnectionFactory = aTcpConnectionFactory;
    setProperties(aProperties);
    mTarget = new CTargetForTcpServer();
    mTarget.activate(aNameDb, this, aNamespace);
    open();
  }
  
  @Override
  public void close()
  {
    // The flag is set before the socket is closed, so the SocketException raised in the blocked
    // accept leads the loop to exit instead of accepting again.
    mStop.set(true);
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
        LOG.error("Exception on closing server sockert on port {}.", mPort);
      }
    }
  }

  void deactivateInstance()
  {
    LOG.debug("Deactivate {} {}",getClass().getSimpleName(),System.identityHashCode(this));
    // Closing first stops new connections from arriving while the target is deactivated.
    close();
    mTarget.deactivate();
    mTarget = null;
  }
  
  @Override
  public void deleteMe(ITcpConnection aConnection)
  {
    mConnections.remove(aConnection);
    mTcpConnectionFactory.deleteConnection(aConnection);
  }

  @Override
  public UUID getConnectionID()
  {
    // The server owns no connection of its own, so it has no connection ID.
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

  @Override
  public String getStatus()
  {
    StringBuilder sb = new StringBuilder(40);
    sb.append("TcpServer");
    // The port section is added only when the bound local port is nonzero, but the value printed
    // is the configured mPort.
    int port = mServerSocket.getLocalPort();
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

  @Override
  public @NotNull String getTlsProtocols()
  {
    return mTlsProtocols;
  }

  @Override
  public @NotNull String getTlsCipherSuites()
  {
    return mTlsCipherSuites;
  }

  private void open() throws Exception
  {
    LOG.info("Start: creating server socket on port {}.", mPort);
    if (mTlsEnabled)
    {
      // Uses the JVM default SSL context, so keys and certificates come from the standard JSSE
      // system configuration.
      SSLServerSocketFactory sslServerSocketfactory = (SSLServerSocketFactory)SSLServerSocketFactory.getDefault();
      SSLServerSocket ss = (SSLServerSocket)sslServerSocketfactory.createServerSocket(mPort);
      // The property values are comma-separated and are split on ',' into the arrays given to the
      // socket.
      @NotNull String[] protocols = CUtilStringArray.fromString(mTlsProtocols, ',');
      ss.setEnabledProtocols(protocols);
      @NotNull String[] cipherSuites = CUtilStringArray.fromString(mTlsCipherSuites, ',');
      ss.setEnabledCipherSuites(cipherSuites);
      mServerSocket = ss;
    }
    else
    {
      mServerSocket = new ServerSocket(mPort);
    }
    // Cleared before the thread starts, so a server reopened after close runs its loop again.
    mStop.set(false);
    // The thread name carries the port; for example, port 8080 gives "TcpServer-8080".
    Thread thread = new Thread(this,"TcpServer-"+mPort);
    thread.start();
    LOG.info("Okay: server socket created on port {}.", mPort);
  }

  /***********************************************/
  /****************** Runnable *******************/
  /***********************************************/

  @Override
  public void run()
  {
    mRunning = true;
    while (!mStop.get()) //as long as an accept() is called, no timeout is possible
    {
      try
      {
        // Blocks until a client connects; close() aborts the wait with a SocketException.
        Socket clientSocket = mServerSocket.accept();
        ITcpConnection connection;
        try
        {
          // If creation fails, the raw socket is closed here and the exception is rethrown to the
          // generic handler below, which logs it and keeps the loop running.
          connection = mTcpConnectionFactory.createConnection(this,clientSocket,mInputBufferSize, true); //create inbound connection
        }
        catch (Exception e)
        {
          clientSocket.close();
          throw e;
        }
        // Only connections that were created successfully are tracked.
        mConnections.add(connection);
      }
      catch (SocketException e)
      {
        // Expected after close(); the loop then re-checks mStop and ends. If mStop is still false,
        // accepting continues.
        LOG.debug("Okay: TCP Server closed on Port "+mPort);
      }
      catch (Exception e)
      {
        LOG.error(e, "Exception on server accept or creating connection target.");
      }
    }
    // Cleared only once the loop has ended.
    mRunning = false;
  }
  
  private void setProperties(CStringProperties aProperties) throws Exception
  {
    // id and port are required. The id must parse to a non-empty UUID and the port must be
    // positive, otherwise a CException stops activation before any socket is opened.
    String value = aProperties.get("id",null);
    if (CUtilString.isEmpty(value))
    {
      throw new CException(8).append("ID missing.");
    }
    mId = CUtilUuid.fromString(value);
    if (CUtilUuid.isEmpty(mId))
    {
      throw new CException(7).append("Invalid ID, must be an UUID.");      
    }
    value = aProperties.get("port",null);
    if (CUtilString.isEmpty(value))
    {
      // The message shows mPort as it was before this call, which is 0 on first activation.
      throw new CException(7).append("invalid port ").append(mPort);
    }
    // A non-numeric value throws NumberFormatException from parseInt.
    mPort = Integer.parseInt(value);
    if (mPort <=0)
    {
      throw new CException(7).append("invalid port ").append(mPort);
    }
    
    //optional values
    value = aProperties.get("tls.enabled",null);
    if (CUtilString.isValid(value))
    {
      // Applies only when present; Boolean.parseBoolean turns any value other than a
      // case-insensitive "true" into false.
      mTlsEnabled = Boolean.parseBoolean(value);
    }
    mTlsProtocols = aProperties.get("tls.protocols",mTlsProtocols);
    mTlsCipherSuites = aProperties.get("tls.cipher.suites",mTlsCipherSuites);
    value = aProperties.get("input.buffer.size", null);
    if (CUtilString.isValid(value))
    {
      // Taken as parsed, with no range check.
      mInputBufferSize = Integer.parseInt(value);
    }
  }

  @Override
  public String toString() {
    // For example, "CTcpServer <short id> on port 8080".
    return getClass().getSimpleName()+" "+CUtilUuid.toShortString(getID())+" on port "+mPort;
  }
}
