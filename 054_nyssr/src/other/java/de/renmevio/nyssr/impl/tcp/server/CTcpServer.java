/*
 * Listens on one TCP port, either plain or TLS, and turns each accepted socket into a connection
 * through the connection factory. activateInstance reads the properties, creates and registers the
 * companion target, then calls open, which binds the socket and starts a thread that runs the
 * accept loop in run. Accepted connections stay in a copy-on-write list until a connection calls
 * deleteMe. close sets the stop flag and closes the socket, which interrupts the blocking accept
 * so the loop can end; mRunning tracks whether that loop is active.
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

final class CTcpServer implements Runnable, ITcpServer, ITcpConnectionOwner {

  private static final ILogger LOG = CLoggerFactory.getLogger( CTcpServer.class );

  /**
   * open clears this flag and close sets it; the accept loop checks it before each accept.
   */
  private final AtomicBoolean mStop = new AtomicBoolean();

  /**
   * Copy-on-write, so the accept thread can add entries while deleteMe removes them from other
   * callers.
   */
  private final CopyOnWriteArrayList<ITcpConnection> mConnections = new CopyOnWriteArrayList<>();

  private boolean mTlsEnabled = false;

  /**
   * A comma-separated list that the tls.protocols property can replace.
   */
  private String mTlsProtocols = "TLSv1.3";

  /**
   * A comma-separated list that the tls.cipher.suites property can replace.
   */
  private String mTlsCipherSuites = "TLS_AES_128_GCM_SHA256";

  /**
   * Stays 0 until setProperties, which rejects a missing or non-positive value.
   */
  private int mPort = 0;

  private UUID mId;

  /**
   * Volatile because the accept thread writes it while other threads read it through isRunning.
   */
  private volatile boolean mRunning = false;

  private ServerSocket mServerSocket;

  /**
   * Passed to every connection created by the accept loop; input.buffer.size overrides it.
   */
  private int mInputBufferSize = 270000;

  private CTargetForTcpServer mTarget;

  private ITcpConnectionFactory mTcpConnectionFactory;


  CTcpServer() {
    super();
  }


  /**
   * Properties must be set first because open needs the port and the TLS settings.
   */
  void activateInstance( INameDb aNameDb,
                         INamespace aNamespace,
                         ITcpConnectionFactory aTcpConnectionFactory,
                         CStringProperties aProperties ) throws Exception {
    LOG.debug( "Activate {} {}", getClass().getSimpleName(), System.identityHashCode( this ) );
    mTcpConnectionFactory = aTcpConnectionFactory;
    setProperties( aProperties );
    mTarget = new CTargetForTcpServer();
    mTarget.activate( aNameDb, this, aNamespace );
    open();
  }


  @Override
  public void close() {
    // The flag is set before the socket closes, so the SocketException thrown from accept leads to
    // a loop exit rather than another accept.
    mStop.set( true );
    if ( !mServerSocket.isClosed() ) {
      LOG.debug( "Close socket on port {}.", mPort );
      try {
        mServerSocket.close();
        LOG.debug( "Socket on port {} closed.", mPort );
      }
      catch ( IOException e ) {
        LOG.error( "Exception on closing server sockert on port {}.", mPort );
      }
    }
  }


  void deactivateInstance() {
    LOG.debug( "Deactivate {} {}", getClass().getSimpleName(), System.identityHashCode( this ) );
    close();
    mTarget.deactivate();
    mTarget = null;
  }


  @Override
  public void deleteMe( ITcpConnection aConnection ) {
    // Called by a connection for itself: it is removed from the list, then handed back to the
    // factory.
    mConnections.remove( aConnection );
    mTcpConnectionFactory.deleteConnection( aConnection );
  }

  @Override
  public UUID getConnectionID() {
    return null;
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
  public int getPort() {
    return this.mPort;
  }

  @Override
  public String getStatus() {
    StringBuilder sb = new StringBuilder(40);
    sb.append("TcpServer");
    // The configured port is appended only when the socket's local port is not 0; a server bound
    // to 8080 reports "TcpServer[port=8080]".
    int port = mServerSocket.getLocalPort();
    if (port != 0) {
      sb.append("[port=").append( getPort() ).append( ']' );
    }
    return sb.toString();
  }

  @Override
  public boolean isRunning() {
    return mRunning;
  }

  @Override
  public boolean isTlsEnabled() {
    return mTlsEnabled;
  }

  @Override
  public @NotNull String getTlsProtocols() {
    return mTlsProtocols;
  }

  @Override
  public @NotNull String getTlsCipherSuites() {
    return mTlsCipherSuites;
  }

  private void open() throws Exception {
    LOG.info( "Create Socket on port {}.", mPort );
    if (mTlsEnabled) {
      // Uses the JVM's default SSL socket factory, so keys and trust material come from its
      // default configuration.
      SSLServerSocketFactory sslServerSocketfactory = (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
      SSLServerSocket ss = (SSLServerSocket) sslServerSocketfactory.createServerSocket(mPort);
      try {
        // Splits the setting at commas; for example "TLSv1.3,TLSv1.2" enables both protocols.
        @NotNull String[] protocols = CUtilStringArray.fromString( mTlsProtocols, ',' );
        ss.setEnabledProtocols( protocols );
        @NotNull String[] cipherSuites = CUtilStringArray.fromString( mTlsCipherSuites, ',' );
        ss.setEnabledCipherSuites( cipherSuites );
      }
      catch ( RuntimeException e ) {
        try {
          ss.close();
        }
        catch ( IOException ignored ) {
        }
        throw e;
      }
      mServerSocket = ss;
    }
    else {
      mServerSocket = new ServerSocket(mPort );
    }
    // Cleared before the thread starts so that the loop does not exit at once.
    mStop.set( false );
    // The thread is named after the port, for example "TcpServer-8080".
    Thread thread = new Thread( this, "TcpServer-" + mPort );
    thread.start();
    LOG.info( "Socket created on port {}.", mPort );
  }


  @Override
  public void run() {
    LOG.info( "Start TCP server thread on port {}.", mPort );
    mRunning = true;
    while ( !mStop.get() ) {
      try {
        Socket clientSocket = mServerSocket.accept();
        ITcpConnection connection;
        try {
          connection = mTcpConnectionFactory.createConnection(this, clientSocket, mInputBufferSize, true );
        }
        catch ( Exception e ) {
          try {
            clientSocket.close();
          }
          catch ( IOException ignored ) {
          }
          throw e;
        }
        mConnections.add( connection);
      }
      catch ( SocketException e ) {
        LOG.debug( "Socket closed." );
      }
      catch ( Exception e ) {
        LOG.error( e, "Exception on server accept or creating connection target." );
      }
    }
    mRunning = false;
  }

  /**
   * The id must be present and parse to a non-empty UUID, and the port must be present and
   * positive, so "0" fails with code 7. A port or buffer size that is not a number throws
   * NumberFormatException. TLS stays off unless tls.enabled parses to true.
   */
  private void setProperties(CStringProperties aProperties) throws Exception {
    String value = aProperties.get( "id", null );
    if ( CUtilString.isEmpty( value ) ) {
      throw new CException( 8 ).append( "ID missing." );
    }
    mId = CUtilUuid.fromString( value );
    if ( CUtilUuid.isEmpty( mId ) ) {
      throw new CException( 7 ).append( "Invalid ID, must be an UUID." );
    }

    value = aProperties.get( "port", null );
    if ( CUtilString.isEmpty( value ) ) {
      throw new CException( 7 ).append( "invalid port " ).append( mPort );
    }
    mPort = Integer.parseInt( value );
    if ( mPort <= 0 ) {
      throw new CException( 7 ).append( "invalid port " ).append( mPort );
    }
    value = aProperties.get("tls.enabled", null);
    if ( CUtilString.isValid( value ) ) {
      mTlsEnabled = Boolean.parseBoolean( value );
    }
    // keep the built-in TLS defaults when no value is configured
    mTlsProtocols = aProperties.get("tls.protocols", mTlsProtocols);
    mTlsCipherSuites = aProperties.get("tls.cipher.suites", mTlsCipherSuites);

    value = aProperties.get( "input.buffer.size", null );
    if ( CUtilString.isValid( value ) ) {
      mInputBufferSize = Integer.parseInt( value );
    }
  }


  @Override
  public String toString() {
    return getClass().getSimpleName() + ' ' + CUtilUuid.toShortString( getID() ) +  " on port " + this.mPort;
  }
}
