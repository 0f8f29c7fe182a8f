/*
 * Keeps the node's live TCP servers and clients in two concurrent maps keyed by UUID. It builds
 * and releases them through the server and client factories reached via IDependencies, and it
 * announces each creation and deletion as a local notification record. activate must run first: it
 * registers a namespace and a message target, whose reference the notify methods use, then creates
 * servers and clients from the "tcp" preference subtrees before publishing itself as ITcpFactory.
 * Public create methods validate arguments and reject duplicates by ID or address before handing a
 * property set to the underlying factory. Delete methods look up by either key, remove the entry,
 * hand the object back to its factory and notify.
 */
package de.renmevio.nyssr.impl.tcp.factory;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.tcp.ITcpClient;
import de.renmevio.nyssr.tcp.ITcpFactory;
import de.renmevio.nyssr.tcp.ITcpServer;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyClientCreated;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyClientDeleted;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyServerCreated;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyServerDeleted;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Factory for creating and deleting TCP servers and TCP clients.
 */
final class CTcpFactory implements ITcpFactory, IService {
    private static final ILogger LOG = CLoggerFactory.getLogger(CTcpFactory.class);

    /**
     * Clients keyed by their UUID; lookups by host and port scan the values, which a
     * ConcurrentHashMap allows while other threads add or remove entries.
     */
    private final Map<UUID, ITcpClient> mClients = new ConcurrentHashMap<>();
    /**
     * Servers keyed by their UUID; port lookups scan the values in the same way.
     */
    private final Map<UUID, ITcpServer> mServers = new ConcurrentHashMap<>();

    private final IDependencies mDependencies;
    /**
     * Assigned only in activate; deactivate and every notify method dereference it, so creation
     * and deletion require a prior activate.
     */
    private CTargetForTcpFactory mTarget;

    private Exception mException = null;

    /**
     * Instantiate the factory
     *
     * @param aDependencies Interface for external objects
     */
    CTcpFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    // @Override ==> IService.activate
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
        LOG.debug("Activate {}", getClass().getSimpleName());

        INamespaceFactory fac = mDependencies.getNamespaceFactory();
        // The namespace is created under the well-known TCP factory ID, and the target registered
        // next is the sender of all create and delete notifications.
        INamespace ns = fac.createAndRegisterNamespace(CWellKnownNID.TCP_FACTORY, "TCP_FACTORY");

        mTarget = new CTargetForTcpFactory(mDependencies, this);
        ns.getTargetRegistry().registerTarget(mTarget, CWellKnownTID.TCP_FACTORY);

        if (mException == null) {
            mException = new Exception();
        } else {
            LOG.error("Activate failed", mException);
        }

        // Initialize servers and clients from configuration

        IKernelConfiguration kc = mDependencies.getKernelConfiguration();
        // Configuration lives in two child nodes of "tcp": one child per server under "server" and
        // one child per client under "client"; the child names appear only in log messages.
        Preferences tcpPreferences = kc.getPreferences("tcp");

        // Servers

        try {
            Preferences preferences = tcpPreferences.node("server");
            String[] children = preferences.childrenNames();
            for (String child : children) {
                Preferences singlePreferences = preferences.node(child);
                // A child without an "enabled" key defaults to true, so only an explicit false
                // skips it.
                boolean enabled = singlePreferences.getBoolean("enabled", true);
                if (enabled) {
                    CStringProperties properties = kc.readProperties(singlePreferences);
                    // Creation failures for one entry are logged inside createServerById, so the
                    // loop goes on; only a BackingStoreException ends the server loop, and the
                    // client section is still tried afterwards.
                    createServerById(properties);
                } else {
                    LOG.debug("Skip server {} (disabled)", child);
                }
            }
        } catch (BackingStoreException e) {
            LOG.error(e, "Error creating TCP Server");
        }

        // Clients

        try {
            Preferences preferences = tcpPreferences.node("client");
            String[] children = preferences.childrenNames();
            for (String child : children) {
                Preferences singlePreferences = preferences.node(child);
                boolean enabled = singlePreferences.getBoolean("enabled", true);
                if (enabled) {
                    CStringProperties properties = kc.readProperties(singlePreferences);
                    // Clients from configuration get a null owner, unlike clients created through
                    // createClient.
                    createClientsById(null, properties);
                } else {
                    LOG.debug("Skip client {} (disabled)", child);
                }
            }
        } catch (BackingStoreException e) {
            LOG.error(e, "Error creating TCP Client");
        }

        // Register service

        aServiceRegistry.registerService(ITcpFactory.class, this);
    }

    // @Override ==> ITcpFactory.createClient
    @Override
    public void createClient(@Nullable CTargetAddress aOwner,
                             @NotNull UUID aId,
                             @NotNull String aHost,
                             int aPort,
                             boolean aEnableTls,
                             @Nullable String aTlsProtocols,
                             @Nullable String aTlsCipherSuites,
                             long aRetryTimeout,
                             boolean aFailOnFirstConnect, boolean aWantRetryMsg, int aInputBufferSize)
        throws CException {
        // Checks run in order: empty UUID, empty host, non-positive port; only the lower bound of
        // the port is checked here.
        if (CUtilUuid.isEmpty(aId)) {
            throw new CException(CResultCode.INVALID_ARGUMENT).append("Invalid ID. ID must be an UUID.toString();");
        }

        if (CUtilString.isEmpty(aHost)) {
            throw new CException(CResultCode.INVALID_ARGUMENT).append("Invalid host.");
        }

        if (aPort <= 0) {
            throw new CException(CResultCode.INVALID_ARGUMENT).append("Invalid port.");
        }

        ITcpClient client = getClient(aId);
        if (client != null) {
            throw new CException(11).append("Client ID already exists.");
        }

        client = getClient(aHost, aPort);
        if (client != null) {
            throw new CException(11).append("Client Host/Port already exists.");
        }

        // All values are passed as strings: port 5000 becomes "5000", and null TLS protocol or
        // cipher strings become "" through nonEmpty.
        CStringProperties p = new CStringProperties();
        p.put("id", aId.toString());
        p.put("host", aHost);
        p.put("port", Integer.toString(aPort));
        p.put("tls.enabled", Boolean.toString(aEnableTls));
        p.put("tls.protocols", CUtilString.nonEmpty(aTlsProtocols, ""));
        p.put("tls.cipher.suites", CUtilString.nonEmpty(aTlsCipherSuites, ""));
        p.put("retry.timeout", Long.toString(aRetryTimeout));
        p.put("input.buffer.size", Integer.toString(aInputBufferSize));
        p.put("fail.on.first.connect", Boolean.toString(aFailOnFirstConnect));
        p.put("want.retry.msg", Boolean.toString(aWantRetryMsg));

        // If the client factory throws, the exception reaches the caller and nothing is stored or
        // announced; the configuration path logs instead.
        client = mDependencies.getTcpClientFactory().createClient(aOwner, p);
        // Stored under the caller's aId, which was also written to the "id" property the factory
        // received.
        mClients.put(aId, client);
        notifyClientCreated(client);
    }

    /**
     * Configuration path: no argument or duplicate checks, and the map key comes from
     * client.getID(); a repeated ID replaces the earlier map entry, since put overwrites.
     */
    private void createClientsById(@Nullable CTargetAddress aOwner, @NotNull CStringProperties aProperties) {
        try {
            ITcpClient client = mDependencies.getTcpClientFactory().createClient(aOwner, aProperties);
            mClients.put(client.getID(), client);
            notifyClientCreated(client);
        } catch (CException e) {
            LOG.error(e, "Error creating TCP Client.");
        }
    }

    // @Override ==> ITcpFactory.createServer
    @Override
    public void createServer(@NotNull UUID aId, int aPort,
                             boolean aTlsEnabled,
                             String aTlsProtocols,
                             String aTlsCipherSuites,
                             int aInputBufferSize) throws CException {
        // Same checks as for clients, minus the host, since a server is identified by ID and local
        // port only.
        if (CUtilUuid.isEmpty(aId)) {
            throw new CException(CResultCode.INVALID_ARGUMENT).append("Invalid ID. ID must be an UUID.toString();");
        }

        if (aPort <= 0) {
            throw new CException(CResultCode.INVALID_ARGUMENT).append("Invalid port.");
        }

        ITcpServer server = getServer(aId);
        if (server != null) {
            throw new CException(11).append("Server ID already exists.");
        }

        // A second server on a port already held by a stored server is rejected before any socket
        // work is attempted.
        server = getServer(aPort);
        if (server != null) {
            throw new CException(11).append("Server Port already exists.");
        }

        // Nullable TLS strings become "" as in createClient, so the server factory always sees
        // every key.
        CStringProperties p = new CStringProperties();
        p.put("id", aId.toString());
        p.put("port", Integer.toString(aPort));
        p.put("tls.enabled", Boolean.toString(aTlsEnabled));
        p.put("tls.protocols", CUtilString.nonEmpty(aTlsProtocols, ""));
        p.put("tls.cipher.suites", CUtilString.nonEmpty(aTlsCipherSuites, ""));
        p.put("input.buffer.size", Integer.toString(aInputBufferSize));

        // A factory exception propagates to the caller with no map entry and no notification.
        server = mDependencies.getTcpServerFactory().createServer(p);
        mServers.put(aId, server);
        notifyServerCreated(server);
    }

    /**
     * Counterpart of createClientsById for configured servers: failures are logged, not thrown,
     * and the key is server.getID().
     */
    private void createServerById(CStringProperties aProperties) {
        try {
            ITcpServer server = mDependencies.getTcpServerFactory().createServer(aProperties);
            mServers.put(server.getID(), server);
            notifyServerCreated(server);
        } catch (CException e) {
            LOG.error(e, "Error creating TCP Server.");
        }
    }

    // @Override ==> IService.deactivate
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        // The target is deregistered before the service, and mException is reset so a following
        // activate starts from null again.
        mTarget.deregisterTarget();
        aServiceRegistry.deregisterService(this);
        mException = null;
    }

    // @Override ==> ITcpFactory.deleteClient
    @Override
    public UUID deleteClient(@NotNull String aHost, int aPort) throws CException {
        // Finds the first client whose match accepts host and port; with several candidates the
        // pick follows map iteration order.
        ITcpClient client = getClient(aHost, aPort);
        if (client == null) {
            throw new CException(CResultCode.NOT_FOUND).append("Unknown TCP client " + aHost + ":" + aPort);
        }

        // The ID is read before removal because the caller knew only host and port and receives
        // this ID as the result.
        UUID id = client.getID();

        mClients.remove(id);
        mDependencies.getTcpClientFactory().deleteClient(client);

        // The notification is sent after removal; it reads ID, host and port from the object still
        // held here.
        notifyClientDeleted(client);

        return id;
    }

    // @Override ==> ITcpFactory.deleteClient
    @Override
    public void deleteClient(@NotNull UUID aID) throws CException {
        // The ID path disposes the client first, then removes it from the map and hands it back to
        // the client factory.
        ITcpClient client = getClient(aID);
        if (client == null) {
            throw new CException(CResultCode.NOT_FOUND).append("Unknown TCP client " + aID);
        }
        client.dispose();

        mClients.remove(aID);
        mDependencies.getTcpClientFactory().deleteClient(client);

        notifyClientDeleted(client);
    }

    // @Override ==> ITcpFactory.deleteServer
    @Override
    public UUID deleteServer(int aPort) throws CException {
        // Resolves the port to a stored server by linear scan; NOT_FOUND is thrown when none
        // listens on it.
        ITcpServer server = getServer(aPort);
        if (server == null) {
            throw new CException(CResultCode.NOT_FOUND).append("Unknown TCP server on port " + aPort);
        }

        // Captured before removal so the caller, who addressed the server by port, learns which ID
        // was deleted.
        UUID id = server.getID();

        mServers.remove(id);
        mDependencies.getTcpServerFactory().deleteTcpServer(server);

        notifyServerDeleted(server);

        return id;
    }

    // @Override ==> ITcpFactory.deleteServer
    @Override
    public void deleteServer(@NotNull UUID aID) throws CException {
        ITcpServer server = getServer(aID);
        if (server == null) {
            throw new CException(CResultCode.NOT_FOUND).append("Unknown TCP server with ID " + aID);
        }

        mServers.remove(aID);
        mDependencies.getTcpServerFactory().deleteTcpServer(server);

        notifyServerDeleted(server);
    }

    /**
     * Direct map lookup; returns null for an unknown ID, which the callers turn into a duplicate
     * or NOT_FOUND error.
     */
    private ITcpClient getClient(UUID aID) {
        return mClients.get(aID);
    }

    /**
     * Linear scan over the current values; the client's own match decides equality, and null means
     * no client matched.
     */
    private ITcpClient getClient(String aHost, int aPort) {
        for (ITcpClient c : mClients.values()) {
            if (c.match(aHost, aPort)) {
                return c;
            }
        }

        return null;
    }

    @Override
    @NotNull
    public Collection<ITcpClient> getClients() {
        // Returns a snapshot list, so callers may iterate or modify it without touching the live
        // map.
        return new ArrayList<>(mClients.values());
    }

    private ITcpServer getServer(UUID aID) {
        return mServers.get(aID);
    }

    /**
     * Linear scan comparing getPort; returns the first match or null, so cost grows with the
     * number of servers.
     */
    private ITcpServer getServer(int aPort) {
        for (ITcpServer s : mServers.values()) {
            if (s.getPort() == aPort) {
                return s;
            }
        }

        return null;
    }

    @Override
    @NotNull
    public Collection<ITcpServer> getServers() {
        return new ArrayList<>(mServers.values());
    }

    /**
     * Sends the ID, host and port of a new client to local listeners; a CException is only logged,
     * so creation still counts as done.
     */
    private void notifyClientCreated(ITcpClient aClient) {
        try {
            CEnvelope env = CEnvelope.forLocalNanoService(CRecordTcpNotifyClientCreated.class);
            CRecord rec = CRecordTcpNotifyClientCreated.create();
            CRecordTcpNotifyClientCreated.setId(rec, aClient.getID());
            CRecordTcpNotifyClientCreated.setHost(rec, aClient.getHost());
            CRecordTcpNotifyClientCreated.setPort(rec, aClient.getPort());
            mTarget.sendNotification(env, rec);
        } catch (CException e) {
            LOG.error(e, "Error sending {}: ", CRecordTcpNotifyClientCreated.class.getSimpleName());
        }
    }

    /**
     * Deletion counterpart of notifyClientCreated with the same fields; a send failure is logged
     * and the removal stands.
     */
    private void notifyClientDeleted(ITcpClient aClient) {
        try {
            CEnvelope env = CEnvelope.forLocalNanoService(CRecordTcpNotifyClientDeleted.class);
            CRecord rec = CRecordTcpNotifyClientDeleted.create();
            CRecordTcpNotifyClientDeleted.setId(rec, aClient.getID());
            CRecordTcpNotifyClientCreated.setHost(rec, aClient.getHost());
            CRecordTcpNotifyClientDeleted.setPort(rec, aClient.getPort());
            mTarget.sendNotification(env, rec);
        } catch (CException e) {
            LOG.error(e, "Error sending {}: ", CRecordTcpNotifyClientDeleted.class.getSimpleName());
        }
    }

    /**
     * Server records carry only port and ID, since servers have no host field here.
     */
    private void notifyServerCreated(ITcpServer aServer) {
        try {
            CEnvelope env = CEnvelope.forLocalNanoService(CRecordTcpNotifyServerCreated.class);
            CRecord rec = CRecordTcpNotifyServerCreated.create();
            CRecordTcpNotifyServerCreated.setPort(rec, aServer.getPort());
            CRecordTcpNotifyServerCreated.setId(rec, aServer.getID());
            mTarget.sendNotification(env, rec);
        } catch (CException e) {
            LOG.error(e, "Error sending {}: ", CRecordTcpNotifyServerCreated.class.getSimpleName());
        }
    }

    /**
     * Announces removal of a server with its port and ID; a send failure is logged, and the server
     * stays removed.
     */
    private void notifyServerDeleted(ITcpServer aServer) {
        try {
            CEnvelope env = CEnvelope.forLocalNanoService(CRecordTcpNotifyServerDeleted.class);
            CRecord rec = CRecordTcpNotifyServerDeleted.create();
            CRecordTcpNotifyServerDeleted.setPort(rec, aServer.getPort());
            CRecordTcpNotifyServerDeleted.setId(rec, aServer.getID());
            mTarget.sendNotification(env, rec);
        } catch (CException e) {
            LOG.error(e, "Error sending {}: ", CRecordTcpNotifyServerDeleted.class.getSimpleName());
        }
    }
}
