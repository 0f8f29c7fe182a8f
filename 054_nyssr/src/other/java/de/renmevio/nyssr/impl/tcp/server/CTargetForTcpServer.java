/*
 * A message target paired with one TCP server. activate stores the name database and the server,
 * installs a handler for the start-target record, and registers the target in the given
 * namespace's target registry. When that record arrives, the handler stores the target's address
 * under the name "TcpServer" and marks the envelope successful. deactivate deregisters the target
 * and drops the server reference.
 */
package de.renmevio.nyssr.impl.tcp.server;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.tcp.ITcpServer;

final class CTargetForTcpServer extends CTarget {

  private static final ILogger LOG = CLoggerFactory.getLogger( CTargetForTcpServer.class );

  private INameDb mNameDb;

  private ITcpServer mServer;


  CTargetForTcpServer() {
    super();
  }


  void activate( INameDb aNameDb, ITcpServer aServer, INamespace aNamespace ) throws CException {
    LOG.debug( "Activate {} {}", getClass().getSimpleName(), System.identityHashCode( this ) );
    mNameDb = aNameDb;
    mServer = aServer;

    // The handler is added before registerTarget is called.
    addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );

    aNamespace.getTargetRegistry().registerTarget( this );
  }


  private boolean asyncStartTarget( CEnvelope aEnvelope, CRecord aRecord ) {
    CTargetAddress address = getAddress();
    mNameDb.getTargetAddressDatabase().putName( address, "TcpServer" );

    aEnvelope.setResultSuccess();
    return true;
  }


  void deactivate() {
    LOG.debug( "Deactivate {} {}", getClass().getSimpleName(), System.identityHashCode( this ) );
    // Only the server reference is cleared here; mNameDb keeps its value.
    deregisterTarget();
    mServer = null;
  }
}
