/*
 * Creates and deletes TCP servers for the service registry. activate looks up the name database,
 * the namespace selected by nid=TCP and the connection factory, then registers itself as
 * ITcpServerFactory. Each createServer call builds a CTcpServer from those services and the given
 * properties. addDependencies declares the same three services for the starter.
 */
package de.renmevio.nyssr.impl.tcp.server;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.tcp.ITcpConnectionFactory;
import de.renmevio.nyssr.tcp.ITcpServer;
import de.renmevio.nyssr.tcp.ITcpServerFactory;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

final class CTcpServerFactory implements ITcpServerFactory, IService {

  /**
   * Selects the TCP namespace; activate uses the same literal directly instead of this constant.
   */
  private static final String FILTER = "nid=TCP";


  static void addDependencies( IServiceDependencyList aDependencyList ) {
    aDependencyList.add( INameDb.class );
    aDependencyList.add( INamespace.class, FILTER );
    aDependencyList.add( ITcpConnectionFactory.class );
  }


  private INameDb mNameDb;

  private INamespace mNamespace;

  private ITcpConnectionFactory mTcpConnectionFactory;


  CTcpServerFactory() {
    super();
  }


  @Override
  public void activate( @NotNull IServiceRegistry aServiceRegistry ) {
    mNameDb = (INameDb) aServiceRegistry.getService( INameDb.class );
    mNamespace = (INamespace) aServiceRegistry.getService( INamespace.class, "nid=TCP" );
    mTcpConnectionFactory = (ITcpConnectionFactory) aServiceRegistry.getService( ITcpConnectionFactory.class );
    aServiceRegistry.registerService( ITcpServerFactory.class, this );
  }


  @Override
  public ITcpServer createServer( CStringProperties aProperties ) throws CException {
    CTcpServer server = new CTcpServer();
    try {
      server.activateInstance( mNameDb, mNamespace, mTcpConnectionFactory, aProperties );
      return server;
    }
    catch ( Exception e ) {
      // Any activation failure, such as invalid properties or a port that cannot be bound, is
      // wrapped in CException code 2.
      throw new CException( 2 ).append( e );
    }

  }


  @Override
  public void deactivate( @NotNull IServiceRegistry aServiceRegistry ) {
    aServiceRegistry.deregisterService( this );
  }


  @Override
  public void deleteTcpServer( ITcpServer aTcpServer ) {
    // The cast expects a server from createServer; any other ITcpServer implementation throws
    // ClassCastException.
    CTcpServer server = (CTcpServer) aTcpServer;
    server.deactivateInstance();
  }
}
