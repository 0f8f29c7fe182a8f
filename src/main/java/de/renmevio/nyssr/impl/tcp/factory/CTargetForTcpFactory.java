/*
 * Serves TCP client and server management requests arriving as messages, turning each record into
 * a call on CTcpFactory. The constructor maps record IDs to handlers. The start-target handler
 * enters the target's address under "TcpFactory" in the name database and observes the six request
 * record types. Each request handler reads its fields with defaults, delegates to the factory and
 * marks the envelope successful only if no CException was thrown first. The two list handlers
 * build one summary record per client or server and write the array into the request record.
 */
package de.renmevio.nyssr.impl.tcp.factory;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.helper.CRecordHelper;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.tcp.CPreferenceKeys;
import de.renmevio.nyssr.tcp.ITcpClient;
import de.renmevio.nyssr.tcp.ITcpServer;
import de.renmevio.nyssr.tcp.records.CRecordTcpClient;
import de.renmevio.nyssr.tcp.records.CRecordTcpCreateClient;
import de.renmevio.nyssr.tcp.records.CRecordTcpCreateServer;
import de.renmevio.nyssr.tcp.records.CRecordTcpDeleteClient;
import de.renmevio.nyssr.tcp.records.CRecordTcpDeleteServer;
import de.renmevio.nyssr.tcp.records.CRecordTcpGetClientList;
import de.renmevio.nyssr.tcp.records.CRecordTcpGetServerList;
import de.renmevio.nyssr.tcp.records.CRecordTcpServer;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.Collection;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

final class CTargetForTcpFactory
  extends CTarget
{
  private static final ILogger LOG = CLoggerFactory.getLogger(CTargetForTcpFactory.class);

  /**
   * Used only to reach the name database at start.
   */
  private final IDependencies mDependencies;
  /**
   * Performs all creation, deletion and listing of clients and servers.
   */
  private final CTcpFactory   mFactory; 
  
  
  CTargetForTcpFactory(@NotNull IDependencies aDependencies, @NotNull CTcpFactory aFactory)
  {
    super();
    
    mDependencies = aDependencies;
    mFactory = aFactory;
    
    // activate
    LOG.debug("Activate {}", getClass().getSimpleName());
    
    // The request handlers are registered here, but the observers for those record types are added
    // only when the start-target message is handled.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordTcpCreateClient.ID, this::asyncCreateTcpClient);
    addMessageHandler(CRecordTcpDeleteClient.ID, this::asyncDeleteTcpClient);
    addMessageHandler(CRecordTcpCreateServer.ID, this::asyncCreateTcpServer);
    addMessageHandler(CRecordTcpDeleteServer.ID, this::asyncDeleteTcpServer);
    addMessageHandler(CRecordTcpGetClientList.ID, this::asyncGetTcpClientList);
    addMessageHandler(CRecordTcpGetServerList.ID, this::asyncGetTcpServerList);
    
  }
  
  
  private boolean asyncCreateTcpClient(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    throws CException
  {
    // Missing fields fall back to defaults: id null, host "", port 0, retry timeout 0, no TLS, and
    // the buffer size from CPreferenceKeys.
    final UUID id = CRecordTcpCreateClient.getId(aRecord, null);
    final String host = CRecordTcpCreateClient.getHost(aRecord, "");
    final int port = CRecordTcpCreateClient.getPort(aRecord, 0);
    final boolean tlsEnabled = CRecordTcpCreateClient.getTlsEnabled(aRecord, false);
    final String tlsProtocols = CRecordTcpCreateClient.getTlsProtocols(aRecord, "");
    final String tlsCipherSuites = CRecordTcpCreateClient.getTlsCipherSuites(aRecord, "");
    final long retryTimeout = CRecordTcpCreateClient.getRetryTimeout(aRecord, 0L);
    final int inputBufferSize = CRecordTcpCreateClient.getInputBufferSize(aRecord, CPreferenceKeys.DEFAULT_INPUT_BUFFER_SIZE);
    final boolean failOnFirstConnect = CRecordTcpCreateClient.getFailOnFirstConnect(aRecord, false);
    final boolean wantUpdateOnRetry = CRecordTcpCreateClient.getWantUpdateOnRetry(aRecord, false);
    
    // Argument order differs from read order: failOnFirstConnect and wantUpdateOnRetry come before
    // inputBufferSize. Only client creation receives the envelope's sender.
    mFactory.createClient(aEnvelope.getSender(), id, host, port, tlsEnabled, tlsProtocols, tlsCipherSuites, retryTimeout, failOnFirstConnect, wantUpdateOnRetry, inputBufferSize);
    
    // Reached only if createClient did not throw, so a failure propagates as a CException instead
    // of a success result.
    aEnvelope.setResultSuccess();
    
    return true;
  }
  
  
  private boolean asyncCreateTcpServer(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    throws CException
  {
    // Same defaults as client creation, without host or retry fields; no sender is passed.
    final UUID id = CRecordTcpCreateServer.getId(aRecord, null);
    final int port = CRecordTcpCreateServer.getPort(aRecord, 0);
    final boolean tlsEnabled = CRecordTcpCreateServer.getTlsEnabled(aRecord, false);
    final String tlsProtocols = CRecordTcpCreateServer.getTlsProtocols(aRecord, "");
    final String tlsCipherSuites = CRecordTcpCreateServer.getTlsCipherSuites(aRecord, "");
    final int inputBufferSize = CRecordTcpCreateServer.getInputBufferSize(aRecord, CPreferenceKeys.DEFAULT_INPUT_BUFFER_SIZE);
    
    mFactory.createServer(id, port, tlsEnabled, tlsProtocols, tlsCipherSuites, inputBufferSize);
    
    aEnvelope.setResultSuccess();
    
    return true;
  }
  
  
  private boolean asyncDeleteTcpClient(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    throws CException
  {
    final UUID id = CRecordTcpDeleteClient.getId(aRecord, null);
    
    // A record without a valid id falls back to deletion by host and port; if those are also
    // missing, "" and 0 are passed to the factory.
    if (CUtilUuid.isValid(id)) {
      mFactory.deleteClient(id);
    } else {
      final String host = CRecordTcpDeleteClient.getHost(aRecord, "");
      final int port = CRecordTcpDeleteClient.getPort(aRecord, 0);
      mFactory.deleteClient(host, port);
    }
    
    aEnvelope.setResultSuccess();
    
    return true;
  }
  
  
  private boolean asyncDeleteTcpServer(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    throws CException
  {
    final UUID id = CRecordTcpDeleteServer.getId(aRecord, null);

    // A record without a valid id falls back to deletion by port, with 0 if the port is missing.
    if (CUtilUuid.isValid(id)) {
      mFactory.deleteServer(id);
    } else {
      final int port = CRecordTcpDeleteServer.getPort(aRecord, 0);
      mFactory.deleteServer(port);
    }
    
    aEnvelope.setResultSuccess();

    return true;
  }
  
  
  private boolean asyncGetTcpClientList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    throws CException
  {
    final Collection<ITcpClient> clients = mFactory.getClients();
    // The array is sized from size() and filled by index in iteration order, so the collection
    // must not change between the two; an empty collection yields an empty array.
    final CRecord[] records = new CRecord[clients.size()];
    int i = 0;
    
    for (final ITcpClient c : clients) {
      records[i] = createClientRecord(c);
      i++;
    }
    
    // The result is written into the incoming request record, not into a new record.
    CRecordTcpGetClientList.setClients(aRecord, records);
    
    aEnvelope.setResultSuccess();
    
    return true;
  }

  
  private boolean asyncGetTcpServerList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    throws CException
  {
    final Collection<ITcpServer> servers = mFactory.getServers();
    // Same sizing and index fill as the client list; an empty collection yields an empty array.
    final CRecord[] records = new CRecord[servers.size()];
    int i = 0;
    
    for (final ITcpServer s : servers) {
      records[i] = createServerRecord(s);
      i++;
    }
    
    CRecordTcpGetServerList.setServers(aRecord, records);
    
    aEnvelope.setResultSuccess();
    
    return true;
  }
  
  
  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    throws CException
  {
    // Makes this target's address findable under the name "TcpFactory".
    mDependencies.getNameDb().getTargetAddressDatabase().putName(getAddress(), "TcpFactory");
    
    // Observers are added for the same six request types that have handlers in the constructor.
    CRecordHelper.addObserver(CRecordTcpCreateClient.class, this, false);
    CRecordHelper.addObserver(CRecordTcpDeleteClient.class, this, false);
    CRecordHelper.addObserver(CRecordTcpCreateServer.class, this, false);
    CRecordHelper.addObserver(CRecordTcpDeleteServer.class, this, false);
    CRecordHelper.addObserver(CRecordTcpGetClientList.class, this, false);
    CRecordHelper.addObserver(CRecordTcpGetServerList.class, this, false);
    
    aEnvelope.setResultSuccess();
    
    return true;
  }
  
  
  /**
   * Copies ten properties into a new CRecordTcpClient, including connection state and local port
   * as they stand at call time. The failOnFirstConnect and wantUpdateOnRetry flags given at
   * creation are not included.
   */
  @NotNull 
  private CRecord createClientRecord(@NotNull ITcpClient aClient)
    throws CException
  {
    final CRecord rec = CRecordTcpClient.create();
    CRecordTcpClient.setTlsEnabled(rec, aClient.isTlsEnabled());
    CRecordTcpClient.setTlsProtocols(rec, aClient.getTlsProtocols());
    CRecordTcpClient.setTlsCipherSuites(rec, aClient.getTlsCipherSuites());
    CRecordTcpClient.setHost(rec, aClient.getHost());
    CRecordTcpClient.setId(rec, aClient.getID());
    CRecordTcpClient.setInputBufferSize(rec, aClient.getInputBufferSize());
    CRecordTcpClient.setIsConnected(rec, aClient.isConnected());
    CRecordTcpClient.setLocalPort(rec, aClient.getLocalPort());
    CRecordTcpClient.setPort(rec, aClient.getPort());
    CRecordTcpClient.setRetryTimeout(rec, aClient.getRetryTimeout());
    
    return rec;
  }
  
  
  /**
   * Copies six properties into a new CRecordTcpServer; unlike the client record it has no host,
   * connection state or local port.
   */
  @NotNull
  private CRecord createServerRecord(@NotNull ITcpServer aServer)
    throws CException
  {
    final CRecord rec = CRecordTcpServer.create();
    CRecordTcpServer.setTlsEnabled(rec, aServer.isTlsEnabled());
    CRecordTcpServer.setTlsProtocols(rec, aServer.getTlsProtocols());
    CRecordTcpServer.setTlsCipherSuites(rec, aServer.getTlsCipherSuites());
    CRecordTcpServer.setId(rec, aServer.getID());
    CRecordTcpServer.setInputBufferSize(rec, aServer.getInputBufferSize());
    CRecordTcpServer.setPort(rec, aServer.getPort());
    
    return rec;
  }
 
}
