/*
 * Wraps a JDK HttpServer bound to the port on all interfaces and routes every path to the static
 * file handler for the web root. Stop only acts after start has created the server.
 */
package de.renmevio.nyssr.impl.webserver;

import com.sun.net.httpserver.HttpServer;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class CWebServer
{
  private static final ILogger LOG = CLoggerFactory.getLogger( CWebServer.class );

  private final int mPort;
  private final Path mWebRootPath;

  private HttpServer mServer;


  CWebServer( int aPort, @NotNull Path aWebRootPath )
  {
    mPort = aPort;
    mWebRootPath = aWebRootPath;
  }


  void start() throws IOException
  {
    // A backlog of 0 asks for the system default queue of pending connections.
    mServer = HttpServer.create( new InetSocketAddress( mPort ), 0 );

    mServer.createContext( "/", new CStaticFileHandler( mWebRootPath ) );
    mServer.setExecutor( null ); // Use default executor

    mServer.start();
    LOG.info( "Server started on port {}", mPort );
  }

  public void stop()
  {
    if( mServer != null )
    {
      // A delay of 0 closes at once, without waiting for open exchanges to finish.
      mServer.stop( 0 );
    }
  }
}
